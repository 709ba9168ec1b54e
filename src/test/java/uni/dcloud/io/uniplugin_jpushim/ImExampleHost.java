package uni.dcloud.io.uniplugin_jpushim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * An example host of the plug-in: it does what the uni-app host does and no more. It makes the
 * module, gives it a WXSDKInstance around the application, calls setup with callbacks that print
 * what they receive, then calls the module's methods by name, one line of the file named by the
 * system property calls (default examples/im-calls.txt) at a time: "methodName {json}". Lines that
 * are empty or start with # are skipped. Every callback payload is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImExampleHost {
    static final String[] SETUP_CALLBACKS = {"receiveMessage", "receiptMessage", "clickMessageNotification",
            "loginStateChanged", "sendMessageResponse", "friendInvitiaonChange", "receiveApplyJoinGroupApproval",
            "retractMessage", "receiveGroupAdminReject", "receiveGroupAdminApproval", "chatRoomMessage"};

    @Test
    public void run() throws Exception {
        JPushIMWXModule module = new JPushIMWXModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        Object[] callbacks = new Object[SETUP_CALLBACKS.length];
        for (int i = 0; i < callbacks.length; i++) {
            callbacks[i] = printer("event " + SETUP_CALLBACKS[i]);
        }
        method("setup").invoke(module, callbacks);

        String calls = System.getProperty("calls", "");
        for (String line : Files.readAllLines(Paths.get(calls.isEmpty() ? "examples/im-calls.txt" : calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println(">> " + line);
            String name = line.split("\\s+", 2)[0];
            Object argument = line.contains(" ") ? JSON.parse(line.substring(name.length()).trim()) : null;
            Method method = method(name);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0, callback = 0; i < types.length; i++) {
                if (types[i] == JSCallback.class) {
                    args[i] = printer(name + (callback++ == 0 ? "" : " callback " + callback));
                } else {
                    args[i] = types[i] == JSONObject.class || argument == null ? argument : argument.toString();
                }
            }
            method.invoke(module, args);
        }
    }

    static Method method(String name) {
        for (Method method : JPushIMWXModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + name);
    }

    static JSCallback printer(String label) {
        return data -> System.out.println("<< " + label + ": " + JSON.toJSONString(data));
    }
}
