/*
 * Exposes the JMessage instant-messaging SDK to Weex JavaScript as a module. Each @JSMethod reads
 * its arguments from a fastjson JSONObject or from plain parameters. It then calls JMessageClient,
 * ContactManager, a Conversation, a GroupInfo or a message content, and answers once through the
 * JSCallback it was given, mostly through JMessageUtils.handleResult. setup has to run first: it
 * stores eleven long-lived callbacks, takes the Android Context and registers this module with
 * JMessageClient, so the onEvent methods at the end can forward SDK events to JavaScript with
 * invokeAndKeepAlive. Group approval events are kept in a static map keyed by event id, so that
 * processApplyJoinGroup can act on them later.
 */
package uni.dcloud.io.uniplugin_jpushim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JPushIMWXModule extends WXModule {
    /**
     * Log tag, used when processApplyJoinGroup logs each requested event id.
     */
    public static final String TAG = "JMessage";

    /**
     * Context of the Weex instance, captured in setup. The notification-click handler needs it to
     * look up and start the app's launch activity, so it stays null until setup has run.
     */
    private Context mContext;

    /**
     * Event callbacks stored by setup. The SDK event handlers and the send-completion listeners
     * call them with invokeAndKeepAlive, so each can fire many times instead of being used up
     * after one call. They are null until setup runs, so any event or send completion before setup
     * has nothing to call.
     */
    public JSCallback receiveMessageCallback;
    public JSCallback receiptMessageCallback;
    public JSCallback clickMessageNotificationCallback;
    public JSCallback loginStateChangedCallback;
    public JSCallback sendMessageResponseCallback;
    public JSCallback friendInvitiaonChangeCallback;
    public JSCallback receiveApplyJoinGroupApprovalCallback;
    public JSCallback retractMessageCallback;
    public JSCallback receiveGroupAdminRejectCallback;
    public JSCallback receiveGroupAdminApprovalCallback;
    public JSCallback chatRoomMessageCallback;

    /**
     * Static and shared by every module instance. onEvent(GroupApprovalEvent) fills it, keyed by
     * the event id turned into a decimal string, the same string sent to JavaScript as eventId.
     * processApplyJoinGroup looks events up by those strings. A ConcurrentHashMap lets the SDK's
     * event delivery write while a JS call reads.
     */
    public static Map<String, GroupApprovalEvent> groupApprovalEventHashMap = new ConcurrentHashMap<>();

    // JMessage 错误码
    static final int ERR_CODE_SUCCESS = 0; //无错误
    /**
     * Codes 1 to 5 are produced by this module for local checks: bad parameters, no conversation,
     * no message, no file, no permission. Codes in SDK callbacks are passed through to JavaScript
     * unchanged, so a caller can get either kind of code in the same field.
     */
    static final int ERR_CODE_PARAMETER = 1; //参数错误
    static final int ERR_CODE_CONVERSATION = 2; //消息会话问题
    static final int ERR_CODE_MESSAGE = 3; //消息问题
    static final int ERR_CODE_FILE = 4; //文件问题
    static final int ERR_CODE_PERMISSION = 5; //权限问题

    // 错误描述
    static final String ERR_MSG_PERMISSION_WRITE_EXTERNAL_STORAGE = "Do not have 'WRITE_EXTERNAL_STORAGE' permission"; //存储空间写入权限问题
    /**
     * Messages paired with the error codes above. They are reused by most methods, so changing one
     * changes the text that every caller sees for that error.
     */
    static final String ERR_MSG_PARAMETER = "Parameters error"; //参数错误
    static final String ERR_MSG_CONVERSATION = "Can't get the conversation"; //消息会话问题
    static final String ERR_MSG_MESSAGE = "No such message"; //消息问题
    static final String ERR_MSG_FILE = "Not find the file"; //文件问题

    /**
     * Entry point JavaScript must call before relying on any event. It receives one JS function
     * per event kind, in this fixed order of parameters. It runs on the JS thread.
     */
    @JSMethod(uiThread = false)
    public void setup(JSCallback receiveMessageCallback, JSCallback receiptMessageCallback, JSCallback clickMessageNotificationCallback, JSCallback loginStateChangedCallback, JSCallback sendMessageResponseCallback, JSCallback friendInvitiaonChangeCallback, JSCallback receiveApplyJoinGroupApprovalCallback, JSCallback retractMessageCallback, JSCallback receiveGroupAdminRejectCallback, JSCallback receiveGroupAdminApprovalCallback, JSCallback chatRoomMessageCallback) {
        // Every callback field is assigned before the receiver is registered below, so the first
        // delivered event already finds its callback in place.
        this.receiveMessageCallback = receiveMessageCallback;
        this.receiptMessageCallback = receiptMessageCallback;
        this.clickMessageNotificationCallback = clickMessageNotificationCallback;
        this.loginStateChangedCallback = loginStateChangedCallback;
        this.sendMessageResponseCallback = sendMessageResponseCallback;
        this.friendInvitiaonChangeCallback = friendInvitiaonChangeCallback;
        this.receiveApplyJoinGroupApprovalCallback = receiveApplyJoinGroupApprovalCallback;
        this.retractMessageCallback = retractMessageCallback;
        this.receiveGroupAdminRejectCallback = receiveGroupAdminRejectCallback;
        this.receiveGroupAdminApprovalCallback = receiveGroupAdminApprovalCallback;
        this.chatRoomMessageCallback = chatRoomMessageCallback;

        // The Weex instance's Context is kept for the notification-click handler, which starts an
        // activity from it.
        mContext = this.mWXSDKInstance.getContext();
        // Registration makes the SDK deliver events to the onEvent and onEventMainThread overloads
        // of this object. Calling setup again registers the same object again and replaces the
        // stored callbacks.
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * Answers with the SDK version string through invoke, so the callback is used once. The same
     * callback is also returned to the caller.
     */
    @JSMethod(uiThread = false)
    public JSCallback getVersion(JSCallback jsCallback) {
        jsCallback.invoke(JMessageClient.getSdkVersionString());
        return jsCallback;
    }

    /**
     * Registers a new account. username and password are required; the profile fields are optional
     * and each is applied only when its key is present. Parsing errors are answered with the
     * parameter error before any network call is made. The SDK's own response code and message
     * reach the callback once registration finishes.
     */
    @JSMethod(uiThread = true)
    public void userRegister(JSONObject inputData, final JSCallback callback) {
        // Optional profile sent with the registration. Keys that are absent leave its fields
        // unset.
        RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
        String userName;
        String password;
        try {
            userName = inputData.getString("username");
            password = inputData.getString("password");
            if (inputData.containsKey("address")) {
                userInfo.setAddress(inputData.getString("address"));
            }
            if (inputData.containsKey("avatar")) {
                userInfo.setAvatar(inputData.getString("avatar"));
            }
            if (inputData.containsKey("birthday")) {
                // birthday is read as a long number, so a text value that cannot be converted
                // raises an exception instead of being stored.
                userInfo.setBirthday(inputData.getLong("birthday"));
            }
            // gender is matched case-sensitively: "male" and "female" map to their enum values,
            // and any other text, for example "Male" or "m", becomes unknown.
            if (inputData.containsKey("gender")) {
                String gender = inputData.getString("gender");
                if (gender.equals("male")) {
                    userInfo.setGender(UserInfo.Gender.male);
                } else if (gender.equals("female")) {
                    userInfo.setGender(UserInfo.Gender.female);
                } else {
                    userInfo.setGender(UserInfo.Gender.unknown);
                }
            }
            if (inputData.containsKey("nickname")) {
                userInfo.setNickname(inputData.getString("nickname"));
            }
            if (inputData.containsKey("region")) {
                userInfo.setRegion(inputData.getString("region"));
            }
            if (inputData.containsKey("signature")) {
                userInfo.setSignature(inputData.getString("signature"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
            return;
        }
        // Registration is asynchronous, and the callback is answered only from the SDK callback
        // with its responseCode and responseMessage.
        JMessageClient.register(userName, password, userInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, null, callback);
            }
        });
    }

    /**
     * Logs in with username and password. The JS callback receives the SDK's code and message when
     * login completes. Events for the logged-in user then flow through the receivers registered in
     * setup.
     */
    @JSMethod(uiThread = true)
    public void userLogin(JSONObject inputData, final JSCallback callback) {
        String userName;
        String password;
        try {
            userName = inputData.getString("username");
            password = inputData.getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
            return;
        }
        // No local state changes here; the SDK keeps the login session, which getMyInfo and the
        // other calls rely on afterwards.
        JMessageClient.login(userName, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, null, callback);
            }
        });
    }

    /**
     * Logout is called synchronously and success is answered right away, without waiting for any
     * server confirmation. It runs on the JS thread.
     */
    @JSMethod(uiThread = false)
    public void logout(final JSCallback callback) {
        JMessageClient.logout();
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "用户已退出登录", null, callback);
    }

    /**
     * Reads the SDK's locally held profile of the current user, so no network call is made. Before
     * login or after logout getMyInfo returns null, which is answered with the parameter code and
     * a "not logged in" message rather than with data.
     */
    @JSMethod(uiThread = false)
    public void getMyInfo(final JSCallback callback) {
        UserInfo userInfo = JMessageClient.getMyInfo();
        if (userInfo != null) {
            JMessageUtils.handleResult(ERR_CODE_SUCCESS, "获取信息成功", JsonUtils.toJson(userInfo), callback);
        } else {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "未登陆IM用户", callback);
        }
    }

    /**
     * Fetches another user's profile. appKey defaults to "" when the key is absent, which is
     * passed to the SDK as is. On code 0 the UserInfo is turned into JSON through
     * JsonUtils.toJson; on any other code only the SDK code and message are answered, with no
     * data.
     */
    @JSMethod(uiThread = true)
    public void getUserInfo(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        try {
            userName = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
            return;
        }
        JMessageClient.getUserInfo(userName, appKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                if (responseCode == 0) {
                    // 接口调用成功，解析 userInfo 并返回正确的 json 信息
                    JMessageUtils.handleResult(responseCode, responseMessage, JsonUtils.toJson(userInfo), callback);
                } else {
                    // 获取用户信息失败
                    JMessageUtils.handleResult(responseCode, responseMessage, null, callback);
                }
            }
        });
    }

    /**
     * Changes the logged-in user's password from oldPwd to newPwd. Both keys are read before the
     * call, and the SDK result is passed straight to JavaScript.
     */
    @JSMethod(uiThread = true)
    public void updateMyPassword(JSONObject inputData, final JSCallback callback) {
        String oldPassWord;
        String newPassWord;
        try {
            oldPassWord = inputData.getString("oldPwd");
            newPassWord = inputData.getString("newPwd");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.updateUserPassword(oldPassWord, newPassWord, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Uploads a new avatar for the logged-in user from a local path. imgPath is checked for
     * presence first, because without it there is nothing to upload.
     */
    @JSMethod(uiThread = true)
    public void updateMyAvatar(JSONObject inputData, final JSCallback callback) {
        if (!inputData.containsKey("imgPath")) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        try {
            String imgPath = inputData.getString("imgPath");
            File img = new File(imgPath);
            // The image format is the text after the last dot: "/sdcard/me.png" gives "png". A
            // path with no dot gives lastIndexOf -1, so the substring starts at 0 and the whole
            // path becomes the format.
            String format = imgPath.substring(imgPath.lastIndexOf(".") + 1);
            // The File is passed as built from the path; whether it exists is left to the SDK,
            // whose code and message are answered.
            JMessageClient.updateUserAvatar(img, format, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
    }

    /**
     * Updates the logged-in user's profile by editing the locally held UserInfo and sending it
     * back.
     */
    @JSMethod(uiThread = true)
    public void updateMyInfo(JSONObject inputData, final JSCallback callback) {
        // This starts from the logged-in user's info. When nobody is logged in, getMyInfo returns
        // null and the same error as getMyInfo is answered.
        UserInfo userInfo = JMessageClient.getMyInfo();
        if (userInfo == null) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "未登陆IM用户", callback);
            return;
        }
        // Only keys present in inputData overwrite fields; every other field keeps the value the
        // local UserInfo already had.
        try {
            if (inputData.containsKey("birthday")) {
                userInfo.setBirthday(inputData.getLong("birthday"));
            }
            if (inputData.containsKey("nickname")) {
                userInfo.setNickname(inputData.getString("nickname"));
            }
            if (inputData.containsKey("signature")) {
                userInfo.setSignature(inputData.getString("signature"));
            }
            // Same case-sensitive gender mapping as in userRegister: any text other than "male" or
            // "female" becomes unknown.
            if (inputData.containsKey("gender")) {
                if (inputData.getString("gender").equals("male")) {
                    userInfo.setGender(UserInfo.Gender.male);
                } else if (inputData.getString("gender").equals("female")) {
                    userInfo.setGender(UserInfo.Gender.female);
                } else {
                    userInfo.setGender(UserInfo.Gender.unknown);
                }
            }
            if (inputData.containsKey("region")) {
                userInfo.setRegion(inputData.getString("region"));
            }
            if (inputData.containsKey("address")) {
                userInfo.setAddress(inputData.getString("address"));
            }
            // extras is converted from a JSON object into the string map that UserInfo expects,
            // through JsonUtils.fromJson.
            if (inputData.containsKey("extras")) {
                userInfo.setUserExtras(JsonUtils.fromJson(inputData.getJSONObject("extras")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        if (userInfo.getBirthday() == 0) {
            userInfo.setBirthday(0);
        }

        // Field.all sends every field of the object, so the fields not given in inputData are sent
        // with their current values rather than being cleared.
        JMessageClient.updateMyInfo(UserInfo.Field.all, userInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Marks one message as read. The conversation is looked up through
     * JMessageUtils.getConversation from the same inputData, and the message by its local id given
     * as text in "id".
     */
    @JSMethod(uiThread = true)
    public void setMessageHaveRead(JSONObject inputData, final JSCallback callback) {
        Conversation conversation = null;
        String id = null;
        // A JSONException here is only printed. conversation then stays null and the caller gets
        // the conversation error below, not the parameter error.
        try {
            id = inputData.getString("id");
            conversation = JMessageUtils.getConversation(inputData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The conversation check comes before the id check, so input missing both gets the
        // conversation error.
        if (conversation == null) {
            JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
            return;
        }
        if (TextUtils.isEmpty(id)) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The id text is parsed as a local integer message id, for example "12" gives 12, and
        // looked up only inside this conversation.
        Message message = conversation.getMessage(Integer.parseInt(id));
        if (message == null) {
            JMessageUtils.handleResult(ERR_CODE_MESSAGE, ERR_MSG_MESSAGE, callback);
            return;
        } else if (message.haveRead()) {
            // 消息已读，不回调
            return;
        }
        // Only an unread message reaches here. The SDK's code and message from setHaveRead become
        // the answer.
        message.setHaveRead(new BasicCallback() {
            @Override
            public void gotResult(final int responseCode, final String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Sends a text message. The conversation is created when it does not exist yet, through
     * JMessageUtils.createConversation. The method answers twice: the JS callback at once with the
     * message as it stands after sendMessage returns, and sendMessageResponseCallback later when
     * sending completes.
     */
    @JSMethod(uiThread = true)
    public void sendTextMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String text;
        // extras and options stay null unless their keys are given, and null means "not set" in
        // the steps below.
        Map<String, String> extras = null;
        MessageSendingOptions messageSendingOptions = null;
        try {
            conversation = JMessageUtils.createConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, null, callback);
                return;
            }
            text = inputData.getString("text");
            if (inputData.containsKey("extras")) {
                extras = JsonUtils.fromJson(inputData.getJSONObject("extras"));
            }
            if (inputData.containsKey("messageSendingOptions")) {
                messageSendingOptions = JMessageUtils.toMessageSendingOptions(inputData.getJSONObject("messageSendingOptions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
            return;
        }
        // extras are attached to the content before the message is created from it.
        TextContent content = new TextContent(text);
        if (extras != null) {
            content.setExtras(extras);
        }
        // msg is final so the completion listener below can read it and report its final state.
        final Message msg = conversation.createSendMessage(content);
        // The listener is set before sendMessage, so the completion cannot arrive before anyone is
        // listening. It ignores errorCode and errorMessage and sends the message JSON only, so the
        // send outcome has to be read from that JSON.
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int errorCode, String errorMessage) {
                JSONObject msgJson = JMessageUtils.processMessageToArray(msg);
                // Uses the keep-alive callback stored by setup, because one JS function receives
                // the completions of every sent message.
                sendMessageResponseCallback.invokeAndKeepAlive(msgJson);
            }
        });
        // Without messageSendingOptions the one-argument sendMessage uses the SDK's default
        // options.
        if (messageSendingOptions == null) {
            JMessageClient.sendMessage(msg);
        } else {
            JMessageClient.sendMessage(msg, messageSendingOptions);
        }
        // This runs right after sendMessage returns, before completion, so the JSON shows the
        // message as it is at that point. "发送成功" is answered even though the send has not
        // finished.
        JSONObject msgJson = JMessageUtils.processMessageToArray(msg);
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "发送成功", msgJson, callback);
    }

    /**
     * Sends an image from a local path. Parameter parsing, conversation creation, the completion
     * listener and the double answer follow the same steps as sendTextMessage.
     */
    @JSMethod(uiThread = true)
    public void sendImageMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String path;
        Map<String, String> extras = null;
        MessageSendingOptions messageSendingOptions = null;
        try {
            conversation = JMessageUtils.createConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            path = inputData.getString("path");
            if (inputData.containsKey("extras")) {
                extras = JsonUtils.fromJson(inputData.getJSONObject("extras"));
            }
            if (inputData.containsKey("messageSendingOptions")) {
                messageSendingOptions = JMessageUtils.toMessageSendingOptions(inputData.getJSONObject("messageSendingOptions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        ImageContent content;
        try {
            // JMessageUtils.getFile throws FileNotFoundException for a path it cannot resolve,
            // which is answered with the file error code before any message is created.
            File file = JMessageUtils.getFile(path);
            // The format is the text after the last dot of the path, for example "photo.jpg" gives
            // "jpg". A path without a dot passes the whole path as the format.
            String format = path.substring(path.lastIndexOf(".") + 1);
            content = new ImageContent(file, format);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_FILE, ERR_MSG_FILE, callback);
            return;
        }
        if (extras != null) {
            content.setExtras(extras);
        }
        final Message msg = conversation.createSendMessage(content);
        // Completion goes to sendMessageResponseCallback with the message JSON, as for text
        // messages.
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int errorCode, String errorMessage) {
                JSONObject msgJson = JMessageUtils.processMessageToArray(msg);
                sendMessageResponseCallback.invokeAndKeepAlive(msgJson);
            }
        });
        if (messageSendingOptions == null) {
            JMessageClient.sendMessage(msg);
        } else {
            JMessageClient.sendMessage(msg, messageSendingOptions);
        }
        // Answered at once with the message state after sendMessage returns, before completion.
        JSONObject msgJson = JMessageUtils.processMessageToArray(msg);
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "发送成功", msgJson, callback);
    }

    /**
     * Sends a voice recording from a local path. Its duration in seconds is required inside the
     * extras object and must lie between 0.5 and 60.
     */
    @JSMethod(uiThread = true)
    public void sendVoiceMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String path;
        Map<String, String> extras = null;
        MessageSendingOptions messageSendingOptions = null;
        Integer duration = null;
        try {
            conversation = JMessageUtils.createConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            path = inputData.getString("path");
            // The extras object is fetched unconditionally because the duration lives inside it. A
            // missing "extras" key leaves extrasObject null, which is answered as a missing
            // duration.
            JSONObject extrasObject = inputData.getJSONObject("extras");
            // The whole extras object, duration included, also becomes the content's extras map,
            // so receivers see the duration key among the extras.
            if (inputData.containsKey("extras")) {
                extras = JsonUtils.fromJson(inputData.getJSONObject("extras"));
            }
            if (extrasObject != null && extrasObject.containsKey("duration")) {
                // duration is read as an Integer, so only whole seconds arrive here. 0 fails the
                // lower bound with the "less than 0.5s" message, 1 to 60 are accepted, and 61
                // fails with the "more than 60s" message.
                duration = extrasObject.getInteger("duration");
                // The outer test catches both out-of-range cases, and the inner test picks which
                // message to send, so exactly one error is answered before returning.
                if (duration < 0.5 || duration > 60) {
                    if (duration < 0.5) {
                        JMessageUtils.handleResult(ERR_CODE_PARAMETER, "录音时长小于 0.5s", callback);
                    } else {
                        JMessageUtils.handleResult(ERR_CODE_PARAMETER, "录音时长大于 60s", callback);
                    }
                    return;
                }
            } else {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, "缺少音频时长", callback);
                return;
            }
            if (inputData.containsKey("messageSendingOptions")) {
                messageSendingOptions = JMessageUtils.toMessageSendingOptions(inputData.getJSONObject("messageSendingOptions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        VoiceContent content;
        try {
            // The file lookup, message creation and sending sit in one try, so a
            // FileNotFoundException stops the call before anything is sent.
            File file = JMessageUtils.getFile(path);
            // The Integer duration is unboxed into the VoiceContent constructor.
            content = new VoiceContent(file, duration);
            if (extras != null) {
                content.setExtras(extras);
            }
            final Message msg = conversation.createSendMessage(content);
            // Completion listener as in the other send methods: the message JSON goes to
            // sendMessageResponseCallback.
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int errorCode, String errorMessage) {
                    JSONObject msgJson = JMessageUtils.processMessageToArray(msg);
                    sendMessageResponseCallback.invokeAndKeepAlive(msgJson);
                }
            });
            if (messageSendingOptions == null) {
                JMessageClient.sendMessage(msg);
            } else {
                JMessageClient.sendMessage(msg, messageSendingOptions);
            }
            // Immediate answer with the message as it stands after sendMessage returns, as in
            // sendTextMessage.
            JSONObject msgJson = JMessageUtils.processMessageToArray(msg);
            JMessageUtils.handleResult(ERR_CODE_SUCCESS, "发送成功", msgJson, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_FILE, ERR_MSG_FILE, callback);
            return;
        }
    }

    /**
     * Sends a custom message whose content values are the entries of customObject. Sending and
     * answering are handed to JMessageUtils.sendMessage, so this method sets no completion
     * listener of its own.
     */
    @JSMethod(uiThread = true)
    public void sendCustomMessage(JSONObject inputData, final JSCallback callback) {
        try {
            Conversation conversation = JMessageUtils.createConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            JSONObject customObject = inputData.getJSONObject("customObject");
            MessageSendingOptions messageSendingOptions = null;
            if (inputData.containsKey("messageSendingOptions")) {
                messageSendingOptions = JMessageUtils.toMessageSendingOptions(inputData.getJSONObject("messageSendingOptions"));
            }
            CustomContent content = new CustomContent();
            // customObject is converted to a string map and set as the content's values, replacing
            // any values it had.
            content.setAllValues(JsonUtils.fromJson(customObject));
            JMessageUtils.sendMessage(conversation, content, messageSendingOptions, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
    }

    /**
     * Sends a location message. latitude and longitude are read as doubles, scale as an int and
     * address as text.
     */
    @JSMethod(uiThread = true)
    public void sendLocationMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        double latitude;
        double longitude;
        int scale;
        String address;

        Map<String, String> extras = null;
        MessageSendingOptions messageSendingOptions = null;
        try {
            conversation = JMessageUtils.createConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            latitude = inputData.getDouble("latitude");
            longitude = inputData.getDouble("longitude");
            scale = inputData.getInteger("scale");
            address = inputData.getString("address");
            if (inputData.containsKey("extras")) {
                extras = JsonUtils.fromJson(inputData.getJSONObject("extras"));
            }
            if (inputData.containsKey("messageSendingOptions")) {
                messageSendingOptions = JMessageUtils.toMessageSendingOptions(inputData.getJSONObject("messageSendingOptions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // Content is built from the four values in this order: latitude, longitude, scale,
        // address.
        LocationContent content = new LocationContent(latitude, longitude, scale, address);
        if (extras != null) {
            content.setExtras(extras);
        }
        // Sending and answering are left to JMessageUtils.sendMessage with the optional sending
        // options.
        JMessageUtils.sendMessage(conversation, content, messageSendingOptions, callback);
    }

    /**
     * Sends a file from a local path. fileName defaults to "" when the key is absent.
     */
    @JSMethod(uiThread = true)
    public void sendFileMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String path;
        String fileName = "";
        Map<String, String> extras = null;
        MessageSendingOptions messageSendingOptions = null;
        try {
            conversation = JMessageUtils.createConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            path = inputData.getString("path");
            if (inputData.containsKey("fileName")) {
                fileName = inputData.getString("fileName");
            }
            if (inputData.containsKey("extras")) {
                extras = JsonUtils.fromJson(inputData.getJSONObject("extras"));
            }
            if (inputData.containsKey("messageSendingOptions")) {
                messageSendingOptions = JMessageUtils.toMessageSendingOptions(inputData.getJSONObject("messageSendingOptions"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        try {
            // Both the lookup of the file and the FileContent constructor can throw, so they share
            // one try with one branch per exception.
            File file = JMessageUtils.getFile(path);
            FileContent content = new FileContent(file, fileName);
            if (extras != null) {
                content.setExtras(extras);
            }
            JMessageUtils.sendMessage(conversation, content, messageSendingOptions, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_FILE, ERR_MSG_FILE, callback);
            return;
        } catch (JMFileSizeExceedException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_FILE, "File size is too large", callback);
            return;
        }
    }

    /**
     * Sends a transparent command, a payload that is delivered to one user without being stored as
     * a chat message. Unlike most methods here, a missing appKey becomes null rather than "".
     */
    @JSMethod(uiThread = true)
    public void sendSingleTransCommand(JSONObject inputData, final JSCallback callback) {
        String username;
        String appKey;
        String content;
        try {
            username = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : null;
            content = inputData.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.sendSingleTransCommand(username, appKey, content, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Sends a transparent command to every member of a group. groupId is read directly as a long
     * number from the JSON.
     */
    @JSMethod(uiThread = true)
    public void sendGroupTransCommand(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String content;
        try {
            groupId = inputData.getLong("groupId");
            content = inputData.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.sendGroupTransCommand(groupId, content, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Retracts a sent message. The conversation must already exist, because getConversation does
     * not create one, and messageId is the local message id as text.
     */
    @JSMethod(uiThread = true)
    public void retractMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String messageId;
        try {
            conversation = JMessageUtils.getConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            messageId = inputData.getString("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The message is looked up in the conversation by its parsed id and passed straight to
        // retractMessage, and the SDK's result is answered.
        conversation.retractMessage(conversation.getMessage(Integer.parseInt(messageId)), new BasicCallback() {
            @Override
            public void gotResult(int errorCode, String errorMessage) {
                JMessageUtils.handleResult(errorCode, errorMessage, callback);
            }
        });
    }

    /**
     * Forwards an existing message to another user or group. The source conversation and message
     * come from inputData, and the target from toUsername or toGroupId.
     */
    @JSMethod(uiThread = true)
    public void forwardMessage(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String messageId;
        //Forward message
        try {
            conversation = JMessageUtils.getConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            messageId = inputData.getString("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The local message id is parsed from text, for example "7" gives 7, and looked up in the
        // source conversation.
        Message message = conversation.getMessage(Integer.parseInt(messageId));

        String toUsername = inputData.getString("toUsername");
        String toGroupId = inputData.getString("toGroupId");
        // Without either target an error object is built here with errorCode and errorMsg and sent
        // with invoke, instead of going through handleResult.
        if (toUsername == null && toGroupId == null) {
            JSONObject error = new JSONObject();
            error.put("errorCode", ERR_CODE_PARAMETER);
            error.put("errorMsg", "接收人用户名或群组ID不能为空");
            callback.invoke(error);
            return;
        }

        // A conversation descriptor is built in the same shape createConversation reads from
        // callers. toUsername wins when both are given: {"toUsername":"u1","toGroupId":"9"}
        // becomes {"type":"single","username":"u1"}.
        JSONObject conversationObject = new JSONObject();
        if (toUsername != null) {
            conversationObject.put("type", "single");
            conversationObject.put("username", toUsername);
        } else {
            conversationObject.put("type", "group");
            conversationObject.put("groupId", toGroupId);
        }
        try {
            // The target conversation is created if needed. A null result is answered with the
            // conversation error before anything is forwarded.
            Conversation toConversation = JMessageUtils.createConversation(conversationObject);
            if (toConversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            // Forwarding uses no sending options (null), and the SDK's code and message become the
            // answer.
            JMessageClient.forwardMessage(message, toConversation, null, new BasicCallback() {
                @Override
                public void gotResult(int errorCode, String errorMessage) {
                    JMessageUtils.handleResult(errorCode, errorMessage, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
    }

    /**
     * Returns one message, found by its local id in an existing conversation, converted with
     * JsonUtils.toJson.
     */
    @JSMethod(uiThread = true)
    public void getMessageById(JSONObject inputData, JSCallback callback) {
        Conversation conversation;
        String messageId;
        try {
            conversation = JMessageUtils.getConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, "Can't get conversation", callback);
                return;
            }

            messageId = inputData.getString("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        // An id with no message is answered with the parameter code rather than ERR_CODE_MESSAGE.
        Message message = conversation.getMessage(Integer.parseInt(messageId));
        if (message == null) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "消息不存在", callback);
            return;
        }
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", JsonUtils.toJson(message), callback);
    }

    /**
     * Deletes one message from a local conversation by its local id.
     */
    @JSMethod(uiThread = true)
    public void deleteMessageById(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        String messageId;
        try {
            conversation = JMessageUtils.getConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, "Can't get conversation", callback);
                return;
            }
            messageId = inputData.getString("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JSONObject event;
        // deleteMessage reports the result as a boolean. true is answered as success; false is
        // answered with the parameter code and "message fail".
        if (conversation.deleteMessage(Integer.parseInt(messageId))) {
            JMessageUtils.handleResult(ERR_CODE_SUCCESS, "删除成功", callback);
        } else {
            event = new JSONObject();
            try {
                event.put("code", ERR_CODE_MESSAGE);
                event.put("description", ERR_MSG_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "message fail", callback);
        }
    }

    /**
     * Pages through a conversation's local history. from is an offset counted from the newest
     * message, and limit is a count where -1 means "everything after the offset".
     */
    @JSMethod(uiThread = true)
    public void getHistoryMessages(JSONObject inputData, final JSCallback callback) {
        Conversation conversation;
        int from;
        int limit;
        try {
            conversation = JMessageUtils.getConversation(inputData);
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
                return;
            }
            from = inputData.getInteger("from");
            limit = inputData.getInteger("limit");
            // from must be at least 0 and limit at least -1. For example from -1 or limit -2 is
            // rejected, while limit 0 passes on to the SDK.
            if (from < 0 || limit < -1) {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
            return;
        }
        List<Message> messages;
        // limit -1 with from 0 takes the whole history. With another offset the remaining count is
        // the total minus from: 50 messages with from 10 asks for getMessagesFromNewest(10, 40).
        if (limit == -1) {
            if (from == 0) {
                messages = conversation.getAllMessage();
            } else {
                messages = conversation.getMessagesFromNewest(from, conversation.getAllMessage().size() - from);
            }
        } else {
            // With an explicit limit the SDK gets from and limit unchanged.
            messages = conversation.getMessagesFromNewest(from, limit);
        }
        JSONArray array = new JSONArray();
        // Each message goes through processMessageToArray, the same conversion used for received
        // and sent messages, so JavaScript sees one shape everywhere.
        for (Message message : messages) {
            array.add(JMessageUtils.processMessageToArray(message));
        }
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "拉取消息成功", array, callback);
    }

    /**
     * The chat-room methods below only forward their arguments to ChatRoomHandler, which does the
     * work and answers the callback. All of them run on the JS thread.
     */
    @JSMethod(uiThread = false)
    public void getChatRoomInfoListOfApp(JSONObject inputData, final JSCallback callback) {
        ChatRoomHandler.getChatRoomInfoListOfApp(inputData, callback);
    }

    /**
     * Lists the chat rooms the current user has joined, with no input needed; ChatRoomHandler
     * answers the callback.
     */
    @JSMethod(uiThread = false)
    public void getChatRoomInfoListOfUser(final JSCallback callback) {
        ChatRoomHandler.getChatRoomInfoListOfUser(callback);
    }

    /**
     * Chat-room details for the ids found in inputData, looked up by ChatRoomHandler.
     */
    @JSMethod(uiThread = false)
    public void getChatRoomInfoListById(JSONObject inputData, JSCallback callback) {
        ChatRoomHandler.getChatRoomInfoListById(inputData, callback);
    }

    /**
     * Owner of the chat room named in inputData; the lookup and answer happen in ChatRoomHandler.
     */
    @JSMethod(uiThread = false)
    public void getChatRoomOwner(JSONObject inputData, JSCallback callback) {
        ChatRoomHandler.getChatRoomOwner(inputData, callback);
    }

    /**
     * Joining a chat room is handled entirely by ChatRoomHandler, including the answer.
     */
    @JSMethod(uiThread = false)
    public void enterChatRoom(JSONObject inputData, JSCallback callback) {
        ChatRoomHandler.enterChatRoom(inputData, callback);
    }

    /**
     * Leaving a chat room is handled entirely by ChatRoomHandler, including the answer.
     */
    @JSMethod(uiThread = false)
    public void exitChatRoom(JSONObject inputData, JSCallback callback) {
        ChatRoomHandler.exitChatRoom(inputData, callback);
    }

    /**
     * Local chat-room conversations, listed by ChatRoomHandler.
     */
    @JSMethod(uiThread = false)
    public void getChatRoomConversationList(final JSCallback callback) {
        ChatRoomHandler.getChatRoomConversationList(callback);
    }

    /**
     * Answers with the bare unread count as a number, not wrapped in the usual code/message
     * object. If invoke throws a JSONException the callback is tried once more with 0.
     */
    @JSMethod(uiThread = true)
    public void getAllUnreadCount(JSCallback callback) {
        int allUnReadCount = JMessageClient.getAllUnReadMsgCount();
        try {
            callback.invoke(allUnReadCount);
        } catch (JSONException e) {
            callback.invoke(0);
            e.printStackTrace();
        }
    }

    /**
     * Creates (or gets) a conversation from the descriptor in inputData and answers with it as
     * JSON. A null result is answered with the conversation error and a hint to check the
     * parameters.
     */
    @JSMethod(uiThread = true)
    public void createConversation(JSONObject inputData, final JSCallback callback) {
        try {
            Conversation conversation = JMessageUtils.createConversation(inputData);
            if (conversation != null) {
                JMessageUtils.handleResult(ERR_CODE_SUCCESS, "创建成功", JsonUtils.toJson(conversation), callback);
            } else {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, "Can't create the conversation, please check your parameters", callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
    }

    /**
     * Deletes a local conversation chosen by type: "single" by username (and optional appKey),
     * "group" by groupId, "chatRoom" by roomId.
     */
    @JSMethod(uiThread = true)
    public void deleteConversation(JSONObject inputData, final JSCallback callback) {
        String type;
        try {
            type = inputData.getString("type");
            if (type.equals("single")) {
                String username = inputData.getString("username");
                // An absent or empty appKey selects the username-only overload; otherwise the
                // appKey overload is used.
                if (!inputData.containsKey("appKey") || TextUtils.isEmpty(inputData.getString("appKey"))) {
                    JMessageClient.deleteSingleConversation(username);
                } else {
                    JMessageClient.deleteSingleConversation(username, inputData.getString("appKey"));
                }
            } else if (type.equals("group")) {
                // groupId and roomId are read as text and parsed to long, for example "10086"
                // gives 10086.
                JMessageClient.deleteGroupConversation(Long.parseLong(inputData.getString("groupId")));
            } else if (type.equals("chatRoom")) {
                JMessageClient.deleteChatRoomConversation(Long.parseLong(inputData.getString("roomId")));
            } else {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, "缺少username/groupId/roomId其中一项参数", callback);
                return;
            }
        } catch (JSONException e) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The delete calls' return values are not read, so success is answered once the call for
        // the type has returned.
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "删除成功", callback);
    }

    /**
     * Tells the SDK which conversation the user is currently viewing. Only "single" (username,
     * optional appKey defaulting to "") and "group" (groupId as text) are accepted; any other type
     * is a parameter error.
     */
    @JSMethod(uiThread = true)
    public void enterConversation(JSONObject inputData, final JSCallback callback) {
        String type;
        try {
            type = inputData.getString("type");
            if (type.equals("single")) {
                String username = inputData.getString("username");
                String appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
                JMessageClient.enterSingleConversation(username, appKey);
            } else if (type.equals("group")) {
                JMessageClient.enterGroupConversation(Long.parseLong(inputData.getString("groupId")));
            } else {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "已进入聊天会话", callback);
    }

    /**
     * Leaves the conversation entered through enterConversation. It answers with a plain string
     * rather than a code/message object.
     */
    @JSMethod(uiThread = false)
    public void exitConversation(final JSCallback callback) {
        JMessageClient.exitConversation();
        callback.invoke("已退出会话");
    }

    /**
     * Takes the username as a plain argument and has separate success and error callbacks. Both
     * callbacks receive objects with errorCode and errorMsg keys built here, not through
     * handleResult.
     */
    @JSMethod(uiThread = true)
    public void skipToSingleChat(String userName, JSCallback callback, JSCallback errorCallback) {
        JSONObject event = new JSONObject();
        if (userName == null) {
            event.put("errorCode", ERR_CODE_PARAMETER);
            event.put("errorMsg", "用户名不能为空");
            errorCallback.invoke(event);
            return;
        }
        // The single conversation with userName is created if it does not exist; a null result
        // goes to errorCallback.
        Conversation conversation = Conversation.createSingleConversation(userName);
        if (conversation == null) {
            event.put("errorCode", 1);
            event.put("errorMsg", "创建会话失败");
            errorCallback.invoke(event);
            return;
        }

        JSONObject dataObject = new JSONObject();


        JSONObject fromUserObject = new JSONObject();
        // The target of a single conversation is a UserInfo, hence the cast. When it is null,
        // fromUser stays an empty object.
        final UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
        if (userInfo != null) {
            fromUserObject.put("nickname", userInfo.getNickname());
            fromUserObject.put("signature", userInfo.getSignature());
            fromUserObject.put("username", userInfo.getUserName());
            fromUserObject.put("avatar", userInfo.getAvatar());
            fromUserObject.put("gender", userInfo.getGender());
        }

        // The success data carries the conversation title and the target user's nickname,
        // signature, username, avatar and gender.
        dataObject.put("title", conversation.getTitle());
        dataObject.put("fromUser", fromUserObject);

        event.put("data", dataObject);
        event.put("errorCode", ERR_CODE_SUCCESS);
        event.put("errorMsg", "创建会话成功");
        callback.invoke(event);
    }

    /**
     * Looks up an existing conversation from the descriptor in inputData without creating it, and
     * answers with it as JSON or with the conversation error.
     */
    @JSMethod(uiThread = true)
    public void getConversation(JSONObject inputData, JSCallback callback) {
        try {
            Conversation conversation = JMessageUtils.getConversation(inputData);
            if (conversation != null) {
                JMessageUtils.handleResult(ERR_CODE_SUCCESS, "获取聊天会话对象成功", JsonUtils.toJson(conversation), callback);
            } else {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
        }
    }

    /**
     * Answers with a bare JSON array of every local conversation, without a code or message
     * wrapper. No conversations give an empty array.
     */
    @JSMethod(uiThread = true)
    public void getConversations(JSCallback callback) {
        List<Conversation> conversations = JMessageClient.getConversationList();
        JSONArray array = new JSONArray();
        for (Conversation conversation : conversations) {
            array.add(JsonUtils.toJson(conversation));
        }
        callback.invoke(array);
    }

    /**
     * Takes the username as a plain argument and reports through two callbacks. Only the empty
     * string is rejected up front.
     */
    @JSMethod(uiThread = true)
    public void getSingleConversation(String name, JSCallback callback, JSCallback errorCallback) {
        JSONObject event = new JSONObject();
        if ("".equals(name)) {
            event.put("errorCode", ERR_CODE_PARAMETER);
            event.put("errorMsg", "用户名不能为空");
            errorCallback.invoke(event);
            return;
        }
        Conversation conversation = JMessageClient.getSingleConversation(name);
        if (conversation != null) {
            // On success data holds the conversation's latest Message object as returned by the
            // SDK, not converted through JsonUtils.
            event.put("data", conversation.getLatestMessage());
            event.put("errorCode", ERR_CODE_SUCCESS);
            event.put("errorMsg", "获取会话成功");
            callback.invoke(event);
        } else {
            // No local conversation with that user goes to errorCallback with code 1 and data
            // null.
            event.put("data", null);
            event.put("errorCode", 1);
            event.put("errorMsg", "暂无记录");
            errorCallback.invoke(event);
        }

    }

    @JSMethod(uiThread = true)
    public void resetUnreadMessageCount(JSONObject inputData, JSCallback callback) {
        Conversation conversation;
        try {
            conversation = JMessageUtils.getConversation(inputData);
            // getConversation returns null for an unknown conversation.
            if (conversation == null) {
                JMessageUtils.handleResult(ERR_CODE_CONVERSATION, ERR_MSG_CONVERSATION, null, callback);
                return;
            }
            // Only the local unread counter of this conversation is cleared; the messages
            // themselves stay as they were.
            conversation.resetUnreadCount();
            JMessageUtils.handleResult(ERR_CODE_SUCCESS, "会话未读消息已重置", null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, null, callback);
        }
    }

    /**
     * Fetches the friend list from the server. On code 0 the list of UserInfo becomes a JSON
     * array; otherwise only code and message are answered.
     */
    @JSMethod(uiThread = true)
    public void getFriends(final JSCallback callback) {
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                if (responseCode == 0) {
                    // 接口调用成功，解析 userInfo 并返回正确的 json 信息
                    JMessageUtils.handleResult(responseCode, responseMessage, JsonUtils.toJson(userInfos), callback);
                } else {
                    // 获取用户信息失败
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Sends a friend invitation with a reason text. appKey defaults to "", and the SDK's result is
     * answered.
     */
    @JSMethod(uiThread = true)
    public void sendInvitationRequest(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        String reason;
        try {
            userName = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            reason = inputData.getString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        ContactManager.sendInvitationRequest(userName, appKey, reason, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Accepts a received friend invitation from username, with appKey defaulting to "".
     */
    @JSMethod(uiThread = true)
    public void acceptInvitation(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        try {
            userName = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        ContactManager.acceptInvitation(userName, appKey, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Declines a friend invitation, sending reason back to the inviter.
     */
    @JSMethod(uiThread = true)
    public void declineInvitation(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        String reason;
        try {
            userName = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            reason = inputData.getString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        ContactManager.declineInvitation(userName, appKey, reason, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Removes a friend in two steps: fetch that user's UserInfo, then call removeFromFriendList on
     * it. The caller gets the removal's result, or the fetch's failure code if the first step
     * fails.
     */
    @JSMethod(uiThread = true)
    public void removeFromFriendList(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        try {
            userName = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getUserInfo(userName, appKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                if (responseCode == 0) {
                    userInfo.removeFromFriendList(new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    // 获取用户信息失败
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }

            }
        });
    }

    /**
     * Sets the note name for a friend, in the same two steps: fetch the UserInfo, then
     * updateNoteName. noteName is captured by the inner callback, so it must not be reassigned
     * after the try.
     */
    @JSMethod(uiThread = true)
    public void updateFriendNoteName(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        String noteName;
        try {
            userName = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            noteName = inputData.getString("noteName");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getUserInfo(userName, appKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                if (responseCode == 0) {
                    userInfo.updateNoteName(noteName, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    // 获取用户信息失败
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }

            }
        });
    }

    /**
     * Sets the note text for a friend in the same two steps. Here appKey is read without a
     * default, so a missing key gives null rather than "".
     */
    @JSMethod(uiThread = true)
    public void updateFriendNoteText(JSONObject inputData, final JSCallback callback) {
        String userName;
        String appKey;
        String noteText;
        try {
            userName = inputData.getString("username");
            appKey = inputData.getString("appKey");
            noteText = inputData.getString("noteText");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getUserInfo(userName, appKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                if (responseCode == 0) {
                    userInfo.updateNoteText(noteText, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    // 获取用户信息失败
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }

            }
        });
    }

    /**
     * Reports the local path of a user's small avatar after fetching the UserInfo; it does not
     * start a separate download. filePath is "" when getAvatarFile returns null.
     */
    @JSMethod(uiThread = true)
    public void downloadThumbUserAvatar(JSONObject inputData, final JSCallback callback) {
        String username;
        String appKey;
        try {
            username = inputData.getString("username");
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getUserInfo(username, appKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int code, String desc, UserInfo info) {
                if (code == 0) {
                    File avatarFile = info.getAvatarFile();

                    // The result echoes the username and appKey the SDK returned, next to the
                    // path.
                    JSONObject file = new JSONObject();
                    try {
                        file.put("username", info.getUserName());
                        file.put("appKey", info.getAppKey());
                        file.put("filePath", avatarFile == null ? "" : avatarFile.getAbsolutePath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, "下载成功", file, callback);
                } else {
                    JMessageUtils.handleResult(code, desc, callback);
                }
            }
        });
    }

    /**
     * Reports the path of a user's full-size avatar, downloading it first when no local file
     * exists yet. The echoed username and appKey come from the input, not from the SDK.
     */
    @JSMethod(uiThread = true)
    public void downloadOriginalUserAvatar(JSONObject inputData, final JSCallback callback) {
        try {
            final String username = inputData.getString("username");
            final String appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";

            // The user is looked up through JMessageUtils.getUserInfo from the same inputData. A
            // non-zero code is answered before any avatar work starts.
            JMessageUtils.getUserInfo(inputData, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, final UserInfo userInfo) {
                    if (responseCode != 0) {
                        JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        return;
                    }
                    // No local big-avatar file means it has not been fetched yet, so
                    // getBigAvatarBitmap is called to download it.
                    if (userInfo.getBigAvatarFile() == null) {
                        userInfo.getBigAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage, final Bitmap bitmap) {
                                if (responseCode != 0) {
                                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                                    return;
                                }
                                // After a successful download the file path is read again from
                                // userInfo. A null bitmap reports "" as the path.
                                String filePath = bitmap != null ? userInfo.getBigAvatarFile().getAbsolutePath() : "";
                                try {
                                    JSONObject event = new JSONObject();
                                    event.put("username", username);
                                    event.put("appKey", appKey);
                                    event.put("filePath", filePath);
                                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, ERR_MSG_PARAMETER, event, callback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
                                }
                            }
                        });
                    } else {
                        // With a cached file the path is answered at once, without a download.
                        JSONObject event = new JSONObject();
                        try {
                            event.put("username", username);
                            event.put("appKey", appKey);
                            event.put("filePath", userInfo.getBigAvatarFile().getAbsolutePath());
                            JMessageUtils.handleResult(ERR_CODE_SUCCESS, ERR_MSG_PARAMETER, event, callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
    }

    /**
     * Downloads the audio of a voice message and answers with its messageId and local filePath.
     * The message is found through JMessageUtils.getMessage from inputData.
     */
    @JSMethod(uiThread = true)
    public void downloadVoiceFile(JSONObject inputData, final JSCallback callback) {
        Message msg;
        try {
            msg = JMessageUtils.getMessage(inputData);
            if (msg == null) {
                JMessageUtils.handleResult(ERR_CODE_MESSAGE, ERR_MSG_MESSAGE, callback);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The content type is checked before the cast, so a non-voice message gets a message error
        // instead of a ClassCastException.
        if (msg.getContentType() != ContentType.voice) {
            JMessageUtils.handleResult(ERR_CODE_MESSAGE, "Message type isn't voice", callback);
            return;
        }
        VoiceContent voiceContent = (VoiceContent) msg.getContent();
        // The download is asynchronous, and on code 0 the returned File's absolute path is
        // reported. On other codes only the SDK code and message are answered.
        voiceContent.downloadVoiceFile(msg, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int responseCode, String responseMessage, File file) {
                if (responseCode == 0) {
                    JSONObject event = new JSONObject();
                    try {
                        event.put("messageId", msg.getId());
                        event.put("filePath", file.getAbsolutePath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JMessageUtils.handleResult(responseCode, responseMessage, event, callback);
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Same as downloadVoiceFile, but for file messages: type check, cast to FileContent, download,
     * then messageId and filePath.
     */
    @JSMethod(uiThread = true)
    public void downloadFile(JSONObject inputData, final JSCallback callback) {
        Message msg;
        try {
            msg = JMessageUtils.getMessage(inputData);
            if (msg == null) {
                JMessageUtils.handleResult(ERR_CODE_MESSAGE, ERR_MSG_MESSAGE, callback);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The type check guards the cast to FileContent below.
        if (msg.getContentType() != ContentType.file) {
            JMessageUtils.handleResult(ERR_CODE_MESSAGE, "Message type isn't file", callback);
            return;
        }
        FileContent fileContent = (FileContent) msg.getContent();
        // The downloaded file's absolute path is answered only on code 0.
        fileContent.downloadFile(msg, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int responseCode, String responseMessage, File file) {
                if (responseCode == 0) {
                    JSONObject event = new JSONObject();
                    try {
                        event.put("messageId", msg.getId());
                        event.put("filePath", file.getAbsolutePath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JMessageUtils.handleResult(responseCode, responseMessage, event, callback);
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Turns blocking of a group's messages on or off. The group id arrives as text under "id", and
     * the GroupInfo is fetched first because blocking is set on that object.
     */
    @JSMethod(uiThread = true)
    public void blockGroupMessage(JSONObject inputData, final JSCallback callback) {
        long groupId;
        boolean isBlock;
        try {
            groupId = Long.parseLong(inputData.getString("id"));
            isBlock = inputData.getBoolean("isBlock");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                if (responseCode != 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    return;
                }
                // The boolean is sent as a flag: true becomes 1 and false becomes 0.
                groupInfo.setBlockGroupMessage(isBlock ? 1 : 0, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    }
                });
            }
        });
    }

    /**
     * Answers whether a group's messages are blocked, after fetching the GroupInfo by the "id"
     * text.
     */
    @JSMethod(uiThread = true)
    public void isGroupBlocked(JSONObject inputData, final JSCallback callback) {
        long groupId;
        try {
            groupId = Long.parseLong(inputData.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                if (responseCode != 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    return;
                }
                // The SDK reports blocking as an int flag, where 1 means blocked; any other value
                // is answered as false.
                boolean isBlock = groupInfo.isGroupBlocked() == 1;
                try {
                    JMessageUtils.handleResult(responseCode, responseMessage, isBlock, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /********** Admin **********/

    @JSMethod(uiThread = false)
    public void dissolveGroup(JSONObject inputData, final JSCallback callback) {
        // Dissolves a group through the SDK's admin call, with the group id given as text. It runs
        // on the JS thread, and the SDK's code and message are answered.
        long groupId;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.adminDissolveGroup(groupId, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Makes group members into group admins. Each name in usernames is resolved to its member info
     * inside the fetched GroupInfo, all with the same appKey, and the list goes to addGroupKeeper
     * in one call.
     */
    @JSMethod(uiThread = true)
    public void addGroupAdmins(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String appKey;
        final JSONArray usernames;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            usernames = inputData.getJSONArray("usernames");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The appKey is copied into a final local so the callback below can use it.
        final String finalAppKey = appKey;
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                if (responseCode == 0) {
                    List<UserInfo> memberInfos = new ArrayList<>();
                    for (int i = 0; i < usernames.size(); i++) {
                        // A name that cannot be read from the array stops the loop and is answered
                        // as an error, so no admin is added.
                        try {
                            memberInfos.add(groupInfo.getGroupMemberInfo(usernames.getString(i), finalAppKey));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Can't find usernames.", callback);
                            return;
                        }
                    }
                    // All names are sent together, and one SDK result answers the whole call.
                    groupInfo.addGroupKeeper(memberInfos, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Reverse of addGroupAdmins: names are resolved to member infos in the fetched group the same
     * way and passed together to removeGroupKeeper.
     */
    @JSMethod(uiThread = true)
    public void removeGroupAdmins(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String appKey;
        final JSONArray usernames;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            usernames = inputData.getJSONArray("usernames");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        final String finalAppKey = appKey;
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                if (responseCode == 0) {
                    List<UserInfo> memberInfos = new ArrayList<>();
                    for (int i = 0; i < usernames.size(); i++) {
                        // Each lookup uses the shared appKey given for the call; a name that
                        // cannot be read from the array ends the call with an error.
                        try {
                            memberInfos.add(groupInfo.getGroupMemberInfo(usernames.getString(i), finalAppKey));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Can't find usernames.", callback);
                            return;
                        }
                    }
                    // One SDK result answers the removal of every listed admin.
                    groupInfo.removeGroupKeeper(memberInfos, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Switches a group between private and public. The type text is checked only after the group
     * is fetched, so an unknown group is reported before an unknown type.
     */
    @JSMethod(uiThread = true)
    public void changeGroupType(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String type;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            type = inputData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                if (responseCode == 0) {
                    // "private" and "public" are the only accepted values; any other text is
                    // answered with a parameter error that includes it.
                    if (type.equals("private")) {
                        groupInfo.changeGroupType(GroupBasicInfo.Type.private_group, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                JMessageUtils.handleResult(responseCode, responseMessage, callback);
                            }
                        });
                    } else if (type.equals("public")) {
                        groupInfo.changeGroupType(GroupBasicInfo.Type.public_group, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                JMessageUtils.handleResult(responseCode, responseMessage, callback);
                            }
                        });
                    } else {
                        JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Parameters error:" + type, callback);
                    }
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Lists public groups of an app, one page at a time. start and count arrive as text and are
     * parsed to ints, for example "0" and "20" ask for the first twenty; appKey defaults to "".
     */
    @JSMethod(uiThread = true)
    public void getPublicGroupInfos(JSONObject inputData, final JSCallback callback) {
        int start;
        int count;
        String appKey;
        try {
            start = Integer.parseInt(inputData.getString("start"));
            count = Integer.parseInt(inputData.getString("count"));
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getPublicGroupListByApp(appKey, start, count, new RequestCallback<List<GroupBasicInfo>>() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<GroupBasicInfo> groupBasicInfos) {
                // The code, message and converted list are answered in one call, whatever the
                // response code.
                JMessageUtils.handleResult(responseCode, responseMessage, JsonUtils.toJson(groupBasicInfos), callback);
            }
        });
    }

    /**
     * Asks to join a group, with a reason text. The group id is parsed from the text under
     * "groupId".
     */
    @JSMethod(uiThread = true)
    public void applyJoinGroup(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String reason;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            reason = inputData.getString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.applyJoinGroup(groupId, reason, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Accepts or refuses stored group-join approval events. events holds event id strings as sent
     * earlier to receiveApplyJoinGroupApprovalCallback, and each id is looked up in
     * groupApprovalEventHashMap.
     */
    @JSMethod(uiThread = true)
    public void processApplyJoinGroup(JSONObject inputData, final JSCallback callback) {
        String reason;
        Boolean isAgree;
        JSONArray eventIds;
        Boolean isRespondInviter;
        try {
            reason = inputData.getString("reason");
            isAgree = inputData.getBoolean("isAgree");
            isRespondInviter = inputData.getBoolean("isRespondInviter");
            eventIds = inputData.getJSONArray("events");
            if (inputData.containsKey("appKey")) {
                inputData.getString("appKey");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        List<GroupApprovalEvent> groupApprovalEvents = new ArrayList<>();
        // Every id must be known: the first unknown id stops the call before any event is accepted
        // or refused.
        for (int i = 0; i < eventIds.size(); i++) {
            GroupApprovalEvent groupApprovalEvent = groupApprovalEventHashMap.get(eventIds.getString(i));
            Logger.d(TAG, "eventId: " + eventIds.getString(i));

            if (groupApprovalEvent == null) {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Parameters error: can't get events.", callback);
                return;
            }
            groupApprovalEvents.add(groupApprovalEvent);
        }
        // An empty events array leaves the list empty and is answered here.
        if (groupApprovalEvents.size() == 0) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Can not find GroupApprovalEvent by events", callback);
            return;
        }
        // Accepting is one batch call for all events, with isRespondInviter passed through, and
        // one answer.
        if (isAgree) {
            GroupApprovalEvent.acceptGroupApprovalInBatch(groupApprovalEvents, isRespondInviter, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            });
        } else {
            // Refusing is one SDK call per event, each sent to the event's sender with the same
            // reason. Only the callback of the last index answers JavaScript. With three events,
            // index 2's result is what the caller sees, and the results for indexes 0 and 1 are
            // dropped.
            for (int i = 0; i < groupApprovalEvents.size(); i++) {
                final GroupApprovalEvent groupApprovalEvent = groupApprovalEvents.get(i);
                // The loop index is copied into a final local so each callback knows which
                // position it answers for.
                final int finalI = i;
                groupApprovalEvent.refuseGroupApproval(groupApprovalEvent.getFromUsername(),
                        groupApprovalEvent.getfromUserAppKey(), reason, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                if (finalI == groupApprovalEvents.size() - 1) {
                                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                                }
                            }
                        });
            }
        }

    }

    /**
     * Creates a group named name with description desc. groupType defaults to "private"; "public"
     * calls createPublicGroup; any other value is a parameter error.
     */
    @JSMethod(uiThread = true)
    public void createGroup(JSONObject inputData, final JSCallback callback) {
        try {
            String name = inputData.getString("name");
            String desc = inputData.getString("desc");
            String type;
            if (inputData.containsKey("groupType")) {
                type = inputData.getString("groupType");
            } else {
                type = "private";
            }

            if (type.equals("private")) {
                JMessageClient.createGroup(name, desc, new CreateGroupCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, long groupId) {
                        if (responseCode == 0) {
                            // On success the new group id is answered as decimal text, the same
                            // form getGroupIds uses, so large 64-bit ids reach JavaScript without
                            // rounding.
                            JMessageUtils.handleResult(ERR_CODE_SUCCESS, "创建群组成功", String.valueOf(groupId), callback);
                        } else {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    }
                });
            } else if (type.equals("public")) {
                JMessageClient.createPublicGroup(name, desc, new CreateGroupCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, long groupId) {
                        if (responseCode == 0) {
                            JMessageUtils.handleResult(ERR_CODE_SUCCESS, "创建群组成功", String.valueOf(groupId), callback);
                        } else {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    }
                });
            } else {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Parameters error : " + type, callback);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
    }

    /**
     * Lists the ids of groups the user belongs to. Each Long is turned into decimal text so
     * JavaScript receives ids it cannot round.
     */
    @JSMethod(uiThread = false)
    public void getGroupIds(final JSCallback callback) {
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<Long> list) {
                if (responseCode == 0) {
                    JSONArray groupIds = new JSONArray();
                    for (Long aLong : list) {
                        groupIds.add(String.valueOf(aLong));
                    }
                    JMessageUtils.handleResult(responseCode, responseMessage, groupIds, callback);
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Fetches one group by the id text under "id". Unlike the other group methods, a
     * NumberFormatException from parsing is also answered as a parameter error.
     */
    @JSMethod(uiThread = true)
    public void getGroupInfo(JSONObject inputData, final JSCallback callback) {
        long groupId;
        try {
            groupId = Long.parseLong(inputData.getString("id"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                if (responseCode == 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, JsonUtils.toJson(groupInfo), callback);
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * Replaces a group's avatar with a local image. The group is fetched first, and the image
     * format is the text after the last dot of imgPath.
     */
    @JSMethod(uiThread = true)
    public void updateGroupAvatar(JSONObject inputData, final JSCallback callback) {
        if (!inputData.containsKey("imgPath")) {
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        String id = inputData.getString("id");
        long groupId = Long.parseLong(id);
        String imgPath = inputData.getString("imgPath");
        final File img = new File(imgPath);
        // The format is derived the same way as in updateMyAvatar: "g.png" gives "png", and a path
        // without a dot passes the whole path.
        final String format = imgPath.substring(imgPath.lastIndexOf(".") + 1);
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                // A failed group fetch brings no groupInfo, so its code is answered as it is.
                if (responseCode != 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    return;
                }
                // The avatar update's own code and message become the answer.
                groupInfo.updateAvatar(img, format, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    }
                });
            }
        });
    }

    /**
     * Updates a group's name and/or description. A missing key leaves its value null, which
     * TextUtils.isEmpty treats as empty.
     */
    @JSMethod(uiThread = true)
    public void updateGroupInfo(JSONObject inputData, final JSCallback callback) {
        long groupId;
        final String newName;
        final String newDesc;
        try {
            groupId = Long.parseLong(inputData.getString("id"));
            newName = inputData.containsKey("newName") ? inputData.getString("newName") : null;
            newDesc = inputData.containsKey("newDesc") ? inputData.getString("newDesc") : null;
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, final GroupInfo groupInfo) {
                if (responseCode != 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    return;
                }
                // Only a name given: only updateName is called. For example
                // {"id":"5","newName":"A"} renames the group and leaves the description as it was.
                if (!TextUtils.isEmpty(newName) && TextUtils.isEmpty(newDesc)) {
                    groupInfo.updateName(newName, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else if (TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newDesc)) {
                    groupInfo.updateDescription(newDesc, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    // Any other combination, such as both given, chains the two updates. The
                    // description is changed only after the name update returns 0, and a failed
                    // name update is answered with its own code.
                    groupInfo.updateName(newName, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                groupInfo.updateDescription(newDesc, new BasicCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage) {
                                        JMessageUtils.handleResult(responseCode, responseMessage, callback);
                                    }
                                });
                            } else {
                                JMessageUtils.handleResult(i, s, callback);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Leaves a group by the id text under "id", and answers with the SDK result.
     */
    @JSMethod(uiThread = true)
    public void exitGroup(JSONObject inputData, final JSCallback callback) {
        long groupId;
        try {
            groupId = Long.parseLong(inputData.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.exitGroup(groupId, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Adds users to a group. usernameArray is copied into a List of names and sent in one call
     * with the shared appKey, which defaults to "". It runs on the JS thread.
     */
    @JSMethod(uiThread = false)
    public void addGroupMembers(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String appKey;
        List<String> userNames = new ArrayList<>();

        try {
            groupId = Long.parseLong(inputData.getString("id"));
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            JSONArray jsonArray = inputData.getJSONArray("usernameArray");
            for (int i = 0; i < jsonArray.size(); i++) {
                userNames.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.addGroupMembers(groupId, appKey, userNames, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });

    }

    /**
     * Removes users from a group in one call. The names are copied from usernameArray and appKey
     * defaults to "".
     */
    @JSMethod(uiThread = true)
    public void removeGroupMembers(JSONObject inputData, final JSCallback callback) {
        long groupId;
        String appKey;
        List<String> userNames = new ArrayList<>();
        try {
            groupId = Long.parseLong(inputData.getString("id"));
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            JSONArray jsonArray = inputData.getJSONArray("usernameArray");
            for (int i = 0; i < jsonArray.size(); i++) {
                userNames.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.removeGroupMembers(groupId, appKey, userNames, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Lists a group's members. On code 0 the member infos are converted to a JSON array; otherwise
     * only the code and message are answered.
     */
    @JSMethod(uiThread = true)
    public void getGroupMembers(JSONObject inputData, final JSCallback callback) {
        long groupId;
        try {
            groupId = Long.parseLong(inputData.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getGroupMembers(groupId, new RequestCallback<List<GroupMemberInfo>>() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<GroupMemberInfo> groupMemberInfos) {
                if (responseCode == 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, JsonUtils.toJson(groupMemberInfos), callback);

                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    @JSMethod(uiThread = true)
    public void setNoDisturb(JSONObject inputData, final JSCallback result) {
        String type;
        try {
            type = inputData.getString("type");
            // isNoDisturb is turned into the SDK's int flag: true becomes 1 and false becomes 0.
            // It is declared final so both callbacks below can read it.
            final int noDisturb = inputData.getBoolean("isNoDisturb") ? 1 : 0;


            // A type other than single or group is a parameter error.
            if (type.equals("single")) {
                // For a single chat the user's UserInfo is fetched first, because the setting is
                // applied on that object.
                String username = inputData.getString("username");
                String appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
                JMessageClient.getUserInfo(username, appKey, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                        if (responseCode == 0) {
                            userInfo.setNoDisturb(noDisturb, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    JMessageUtils.handleResult(responseCode, responseMessage, result);
                                }
                            });
                        } else {
                            JMessageUtils.handleResult(responseCode, responseMessage, result);
                        }
                    }
                });
            } else if (type.equals("group")) {
                // For a group the GroupInfo is fetched by the groupId text, and the setting is
                // applied on that object.
                long groupId = Long.parseLong(inputData.getString("groupId"));
                JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                        if (responseCode == 0) {
                            groupInfo.setNoDisturb(noDisturb, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    JMessageUtils.handleResult(responseCode, responseMessage, result);
                                }
                            });
                        } else {
                            JMessageUtils.handleResult(responseCode, responseMessage, result);
                        }
                    }
                });
            } else {
                JMessageUtils.handleResult(ERR_CODE_PARAMETER, "Parameters error : " + type, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, result);
            return;
        }
    }

    /**
     * Hands group ownership to another member. The group is fetched first, then changeGroupAdmin
     * is called with the username and appKey, which defaults to "".
     */
    @JSMethod(uiThread = true)
    public void transferGroupOwner(JSONObject inputData, final JSCallback callback) {
        long groupId;
        final String username;
        String key;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            username = inputData.getString("username");
            key = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        // The appKey is copied into a final local so the callback below can read it.
        final String appKey = key;
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(final int status, final String desc, GroupInfo groupInfo) {
                if (status == 0) {
                    groupInfo.changeGroupAdmin(username, appKey, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    JMessageUtils.handleResult(status, desc, callback);
                }

            }
        });
    }

    /**
     * Mutes or unmutes one group member, using the isSilence boolean, after fetching the group.
     */
    @JSMethod(uiThread = true)
    public void setGroupMemberSilence(JSONObject inputData, final JSCallback callback) {
        long groupId;
        final String username;
        String key;
        final Boolean isSilence;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            username = inputData.getString("username");
            key = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
            isSilence = inputData.getBoolean("isSilence");
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        final String appKey = key;
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(final int status, final String desc, GroupInfo groupInfo) {
                if (status == 0) {
                    groupInfo.setGroupMemSilence(username, appKey, isSilence, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    JMessageUtils.handleResult(status, desc, callback);
                }

            }
        });
    }

    /**
     * Answers whether a member is muted, as {"isSilence": ...}, using the fetched group's local
     * data.
     */
    @JSMethod(uiThread = true)
    public void isSilenceMember(JSONObject inputData, final JSCallback callback) {
        long groupId;
        final String username;
        String key;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            username = inputData.getString("username");
            key = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        final String appKey = key;
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int code, String desc, GroupInfo groupInfo) {
                if (code == 0) {
                    // isKeepSilence checks the given username and appKey against the GroupInfo
                    // just fetched, with no further network call.
                    Boolean isSilence = groupInfo.isKeepSilence(username, appKey);
                    JSONObject event = new JSONObject();
                    try {
                        event.put("isSilence", isSilence);
                        JMessageUtils.handleResult(code, desc, event, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    JMessageUtils.handleResult(code, desc, callback);
                }
            }
        });
    }

    /**
     * Lists the muted members of a group, converted from the fetched GroupInfo.
     */
    @JSMethod(uiThread = true)
    public void groupSilenceMembers(JSONObject inputData, final JSCallback callback) {
        long groupId;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int code, String desc, GroupInfo groupInfo) {
                if (code == 0) {
                    List<GroupMemberInfo> members = groupInfo.getGroupSilenceMemberInfos();
                    JSONArray event = JsonUtils.toJson(members);
                    JMessageUtils.handleResult(code, desc, event, callback);
                } else {
                    JMessageUtils.handleResult(code, desc, callback);
                }

            }
        });
    }

    /**
     * Sets a member's nickname inside a group. The input key is "nickName" with a capital N, and
     * appKey defaults to "".
     */
    @JSMethod(uiThread = true)
    public void setGroupNickname(JSONObject inputData, final JSCallback callback) {
        long groupId;
        final String username;
        final String nickname;
        String key;
        try {
            groupId = Long.parseLong(inputData.getString("groupId"));
            username = inputData.getString("username");
            nickname = inputData.getString("nickName");
            key = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        final String appKey = key;
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(final int status, final String desc, GroupInfo groupInfo) {
                if (status == 0) {
                    groupInfo.setMemNickname(username, appKey, nickname, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageUtils.handleResult(responseCode, responseMessage, callback);
                        }
                    });
                } else {
                    JMessageUtils.handleResult(status, desc, callback);
                }

            }
        });
    }

    /**
     * Lists the groups whose messages are blocked. Each GroupInfo is converted one by one, and a
     * null list on success gives an empty array.
     */
    @JSMethod(uiThread = true)
    public void getBlockedGroupList(final JSCallback callback) {
        JMessageClient.getBlockedGroupsList(new GetGroupInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<GroupInfo> list) {
                if (responseCode != 0) {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                    return;
                }
                JSONArray grounpInfos = new JSONArray();
                if (list != null) {
                    for (GroupInfo groupInfo : list) {
                        grounpInfos.add(JsonUtils.toJson(groupInfo));
                    }
                }
                JMessageUtils.handleResult(responseCode, responseMessage, grounpInfos, callback);
            }
        });
    }

    /**
     * Adds users to the blacklist in one call. The names are copied from usernameArray, and the
     * shared appKey defaults to "".
     */
    @JSMethod(uiThread = true)
    public void addUsersToBlacklist(JSONObject inputData, final JSCallback callback) {
        List<String> users;
        String appKey;
        try {
            JSONArray jsonArray = inputData.getJSONArray("usernameArray");
            users = new ArrayList<String>();
            for (int i = 0; i < jsonArray.size(); i++) {
                users.add(jsonArray.getString(i));
            }
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.addUsersToBlacklist(users, appKey, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Removes users from the blacklist in one call, using the same input shape as
     * addUsersToBlacklist.
     */
    @JSMethod(uiThread = true)
    public void removeUsersFromBlacklist(JSONObject inputData, final JSCallback callback) {
        List<String> users;
        String appKey;
        try {
            JSONArray jsonArray = inputData.getJSONArray("usernameArray");
            users = new ArrayList<String>();
            for (int i = 0; i < jsonArray.size(); i++) {
                users.add(jsonArray.getString(i));
            }
            appKey = inputData.containsKey("appKey") ? inputData.getString("appKey") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }
        JMessageClient.delUsersFromBlacklist(users, appKey, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                JMessageUtils.handleResult(responseCode, responseMessage, callback);
            }
        });
    }

    /**
     * Fetches the blacklist. On code 0 the raw list is converted to a JSON array; otherwise only
     * the code and message are answered.
     */
    @JSMethod(uiThread = true)
    public void getBlacklist(final JSCallback callback) {
        JMessageClient.getBlacklist(new GetBlacklistCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List list) {
                if (responseCode == 0) {
                    JSONArray jsonArray = JsonUtils.toJson(list);
                    JMessageUtils.handleResult(responseCode, responseMessage, jsonArray, callback);
                } else {
                    JMessageUtils.handleResult(responseCode, responseMessage, callback);
                }
            }
        });
    }

    /**
     * SDK event for each incoming message. It is converted by processMessageToArray, the shape
     * used for sent and history messages, and pushed to the keep-alive callback set in setup.
     */
    public void onEvent(MessageEvent event) {
        JSONObject msgJson = JMessageUtils.processMessageToArray(event.getMessage());
        receiveMessageCallback.invokeAndKeepAlive(msgJson);
    }

    /**
     * Turns login-state changes into a status number and a message for loginStateChangedCallback:
     * user_password_change gives 40, user_logout gives 1, user_deleted gives 10001. Any other
     * reason matches no case, so nothing is sent.
     */
    public void onEvent(LoginStateChangeEvent event) {
        JSONObject json = new JSONObject();
        LoginStateChangeEvent.Reason reason = event.getReason();
        switch (reason) {
            case user_password_change:
                json.put("status", 40);
                json.put("errorMsg", "当前登录用户信息变更通知事件(非客户端修改)");
                loginStateChangedCallback.invokeAndKeepAlive(json);
                break;
            case user_logout:
                json.put("status", 1);
                json.put("errorMsg", "登录被踢");
                loginStateChangedCallback.invokeAndKeepAlive(json);
                break;
            case user_deleted:
                json.put("status", 10001);
                json.put("errorMsg", "当前登录用户被删除事件（本地用户信息会被清空）");
                loginStateChangedCallback.invokeAndKeepAlive(json);
                break;
        }
    }

    /**
     * Runs when the user taps a message notification. It starts the app's launch activity, then
     * forwards the tapped message to JavaScript.
     */
    public void onEvent(NotificationClickEvent event) {
        // 激活被杀的应用
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // The launcher category and flags make the launch intent behave like opening the app from
        // the home screen.
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity Context.
        // SINGLE_TOP reuses the activity when it is already on top instead of stacking a new copy.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(launchIntent);
        // The message is converted as for received messages and sent with invokeAndKeepAlive, so
        // every later tap reaches the same JS function.
        JSONObject msgJson = JMessageUtils.processMessageToArray(event.getMessage());
        clickMessageNotificationCallback.invokeAndKeepAlive(msgJson);
    }

    // 好友相关通知事件
    public void onEvent(ContactNotifyEvent event) {
        // The JSON is filled in two steps: the event fields now, and the sender's profile in the
        // getUserInfo callback. JavaScript is called only after that fetch returns.
        final JSONObject json = new JSONObject();
        String fromUsername = event.getFromUsername();
        final String appkey = event.getfromUserAppKey();
        json.put("reason", event.getReason());
        json.put("fromUsername", fromUsername);
        json.put("fromUserAppKey", appkey);
        // type is the enum name as text. A type outside these five cases leaves the type key out.
        switch (event.getType()) {
            case invite_received:
                json.put("type", "invite_received");
                break;
            case invite_accepted:
                json.put("type", "invite_accepted");
                break;
            case invite_declined:
                json.put("type", "invite_declined");
                break;
            case contact_deleted:
                json.put("type", "contact_deleted");
                break;
            case contact_updated_by_dev_api:
                json.put("type", "contact_updated_by_dev_api");
                break;
        }
        JMessageClient.getUserInfo(fromUsername, appkey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                // A failed profile fetch still notifies JavaScript, with an empty object as
                // fromUser.
                if (responseCode == 0) {
                    json.put("fromUser", JsonUtils.toJson(userInfo));
                } else {
                    json.put("fromUser", new JSONObject());
                }
                friendInvitiaonChangeCallback.invokeAndKeepAlive(json);
            }
        });
    }

    /**
     * Sends a retraction to JavaScript: the conversation as JSON and the retracted message in the
     * processMessageToArray shape.
     */
    public void onEvent(MessageRetractEvent event) throws JSONException {
        JSONObject eventJSONObject = new JSONObject();
        eventJSONObject.put("conversation", JsonUtils.toJson(event.getConversation()));
        eventJSONObject.put("retractedMessage", JMessageUtils.processMessageToArray(event.getRetractedMessage()));
        retractMessageCallback.invokeAndKeepAlive(eventJSONObject);
    }

    public void onEvent(GroupApprovalEvent event) {
        // The event is stored before anything else, under the same decimal-text id that is sent as
        // eventId, so processApplyJoinGroup can find it when JavaScript answers.
        groupApprovalEventHashMap.put("" + event.getEventId(), event);
        final GroupApprovalEvent.Type type = event.getType();
        final HashMap<String, Object> json = new HashMap<>();
        json.put("eventId", "" + event.getEventId());
        json.put("reason", event.getReason());
        json.put("groupId", "" + event.getGid());
        // isInitiativeApply is true only for the apply_join_group type, that is, when the user
        // asked to join rather than being invited.
        json.put("isInitiativeApply", type.equals(GroupApprovalEvent.Type.apply_join_group));
        // Two profile fetches are chained: first the sender, then the list of users waiting to
        // join. JavaScript is called once, after both have returned, and a failed fetch puts an
        // empty map in its place.
        event.getFromUserInfo(new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                if (responseCode == 0) {
                    json.put("sendApplyUser", JsonUtils.toJson(userInfo));
                } else {
                    json.put("sendApplyUser", new HashMap<String, Object>());
                }
                // 申请进群用户列表
                event.getApprovalUserInfoList(new GetUserInfoListCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfo) {
                        if (responseCode == 0) {
                            json.put("joinGroupUsers", JsonUtils.toJson(userInfo));
                        } else {
                            json.put("joinGroupUsers", new HashMap<String, Object>());
                        }
                        receiveApplyJoinGroupApprovalCallback.invokeAndKeepAlive(json);
                    }
                });
            }
        });
    }

    /**
     * Delivered on the main thread, as the onEventMainThread name asks of the SDK. It sends
     * read-receipt counts for the changed messages.
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        JSONObject ret;
        JSONArray array = new JSONArray();
        for (MessageReceiptStatusChangeEvent.MessageReceiptMeta messageReceiptMeta : event.getMessageReceiptMetas()) {
            try {
                JSONObject meta = new JSONObject();
                // Server message ids and times are sent as text, so 64-bit values reach JavaScript
                // without rounding.
                meta.put("serverMessageId", String.valueOf(messageReceiptMeta.getServerMsgId()));
                meta.put("unReceiptCount", messageReceiptMeta.getUnReceiptCnt());
                meta.put("unReceiptMTime", String.valueOf(messageReceiptMeta.getUnReceiptMtime()));
                array.add(meta);
            } catch (JSONException e) {
                e.printStackTrace();
                // If building an entry fails, an empty object is added in its place, so the array
                // keeps one entry per receipt meta.
                array.add(new JSONObject());
            }
        }
        // The array is wrapped under the key "receiptMessage" by JsonUtils.toJson before being
        // pushed.
        ret = JsonUtils.toJson("receiptMessage", array);
        receiptMessageCallback.invokeAndKeepAlive(ret);
    }

    /**
     * Sends incoming chat-room messages to JavaScript. Unlike other message events, each message
     * is converted with JsonUtils.toJson rather than processMessageToArray.
     */
    public void onEvent(ChatRoomMessageEvent event) {
        JSONObject ret = new JSONObject();
        JSONArray array = new JSONArray();
        for (Message message : event.getMessages()) {
            array.add(JsonUtils.toJson(message));
        }
        try {
            ret.put("messageArray", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object holding messageArray is wrapped under "receiveChatRoomMessage" before it
        // reaches chatRoomMessageCallback.
        ret = JsonUtils.toJson("receiveChatRoomMessage", ret);
        chatRoomMessageCallback.invokeAndKeepAlive(ret);
    }
}
