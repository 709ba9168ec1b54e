// Stand-in for the uni-app/Weex host's script callback, which no registry serves: invoke answers a
// call once; invokeAndKeepAlive answers and keeps the callback usable for later answers (a host that
// does not drop callbacks after one answer treats both alike).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    default void invokeAndKeepAlive(Object data) {
        invoke(data);
    }
}
