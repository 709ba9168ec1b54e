/*
 * Shared helpers for the JMessage plugin. They build the {errorCode, errorMsg, data} reply passed
 * to the JS callbacks, turn JSON arguments into SDK objects (send options, conversations,
 * messages, user lookups), send messages, handle local files and avatar images, and flatten a
 * Message into the JSON the JS side reads. sendMessage ties several of these together: it creates
 * the message from a conversation, registers a completion callback, and on success replies with
 * processMessageToArray's output through handleResult. Conversation and message lookups share one
 * argument shape: a type key plus username/appKey, groupId or roomId.
 */
package uni.dcloud.io.uniplugin_jpushim;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;

class JMessageUtils {
    /**
     * Base address of the media server. processMessageToArray appends a media ID to it to build
     * the URL for image, voice and file messages.
     */
    static final String mediaFileUrl = "https://fmedia.im.jiguang.cn/";

    /**
     * Builds a {code, description} object; its keys differ from the errorCode/errorMsg keys that
     * handleResult sends.
     */
    private static JSONObject getErrorObject(int code, String description) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("description", description);
        return json;
    }

    /**
     * Sends the reply object to JS with errorCode, errorMsg and data. Callers pass either the
     * plugin's own codes or SDK codes unchanged, and data may be null, as in the failure branch of
     * sendMessage.
     */
    public static void handleResult(Integer code, String message, Object data,  JSCallback callback) {
        JSONObject json = new JSONObject();
        json.put("errorCode", code);
        json.put("errorMsg", message);
        json.put("data", data);
        callback.invoke(json);
    }

    /**
     * Same reply without a data key. It is used for failures and for successes that return
     * nothing.
     */
    public static void handleResult(Integer code, String message, JSCallback callback) {
        JSONObject json = new JSONObject();
        json.put("errorCode", code);
        json.put("errorMsg", message);
        callback.invoke(json);
    }

    /**
     * Copies only the keys present in json onto a fresh MessageSendingOptions, so any absent key
     * keeps whatever the SDK object starts with. For example, {"needReadReceipt": true} changes
     * just that one setting.
     */
    static MessageSendingOptions toMessageSendingOptions(JSONObject json) throws JSONException {
        MessageSendingOptions options = new MessageSendingOptions();
        if (json.containsKey("isShowNotification")) {
            options.setShowNotification(json.getBoolean("isShowNotification"));
        }
        if (json.containsKey("isRetainOffline")) {
            options.setRetainOffline(json.getBoolean("isRetainOffline"));
        }
        if (json.containsKey("isCustomNotificationEnabled")) {
            options.setCustomNotificationEnabled(json.getBoolean("isCustomNotificationEnabled"));
        }
        if (json.containsKey("notificationTitle")) {
            options.setNotificationTitle(json.getString("notificationTitle"));
        }
        if (json.containsKey("notificationText")) {
            options.setNotificationText(json.getString("notificationText"));
        }
        if (json.containsKey("needReadReceipt")) {
            options.setNeedReadReceipt(json.getBoolean("needReadReceipt"));
        }

        return options;
    }

    /**
     * Asks the SDK for a user's info. When appKey is absent an empty string is passed in its
     * place, and the result arrives in getUserInfoCallback.
     */
    static void getUserInfo(JSONObject json, GetUserInfoCallback getUserInfoCallback) throws JSONException {
        JMessageClient.getUserInfo(json.getString("username"), json.containsKey("appKey") ?
                json.getString("appKey") : "", getUserInfoCallback);
    }

    /**
     * Creates a conversation of the kind named by type. "single" uses username and an optional
     * appKey; "group" and "chatRoom" parse groupId or roomId from strings with Long.parseLong. Any
     * other type returns null, a non-numeric id throws NumberFormatException, and a missing type
     * throws NullPointerException from type.equals.
     */
    static Conversation createConversation(JSONObject json) throws JSONException {
        String type = json.getString("type");
        return type.equals("single") ?
                Conversation.createSingleConversation(json.getString("username"),
                        json.containsKey("appKey") ? json.getString("appKey") : "") :
                type.equals("group") ? Conversation.createGroupConversation(Long.parseLong(json.getString("groupId"))) :
                        type.equals("chatRoom") ? Conversation.createChatRoomConversation(Long.parseLong(json.getString("roomId"))) : null;
    }

    /**
     * Uses the same dispatch and the same exceptions as createConversation, but asks
     * JMessageClient for an existing conversation instead of creating one. An unknown type returns
     * null.
     */
    static Conversation getConversation(JSONObject json) throws JSONException {
        String type = json.getString("type");
        return type.equals("single") ? JMessageClient.getSingleConversation(json.getString("username"),
                json.containsKey("appKey") ? json.getString("appKey") : "") :
                type.equals("group") ? JMessageClient.getGroupConversation(Long.parseLong(json.getString("groupId"))) :
                        type.equals("chatRoom") ? JMessageClient.getChatRoomConversation(Long.parseLong(json.getString("roomId"))) : null;
    }

    /**
     * Finds a message in one of two ways. With messageId, the conversation is looked up from the
     * same json and the id is parsed as an int local id. With only id, the message is rebuilt by
     * JsonUtils.JsonToMessage. messageId is checked first, so it wins when both keys are present.
     * With neither key, or when no conversation is found, the result is null.
     */
    static Message getMessage(JSONObject json) throws JSONException {
        if (json.containsKey("messageId")) {
            Conversation conversation = getConversation(json);
            if (conversation == null) { return null; }
            return conversation.getMessage(Integer.parseInt(json.getString("messageId")));
        } else if (json.containsKey("id")) {
            return JsonUtils.JsonToMessage(json);
        } else {
            return null;
        }
    }

    /**
     * Sends content on a conversation and reports the outcome to JS. The completion callback is
     * attached to msg before JMessageClient.sendMessage is called, so it is in place when the send
     * result is reported. msg is final because that callback reads it to build the reply. A null
     * options argument selects the overload that sends without options.
     */
    static void sendMessage(Conversation conversation, MessageContent messageContent,
                            MessageSendingOptions messageSendingOptions,
                            final JSCallback callback) {
        final Message msg = conversation.createSendMessage(messageContent);
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // On success the reply carries the full message JSON; on failure it forwards the
                // SDK code and message with null data.
                if (responseCode == 0) {
                    JSONObject data = processMessageToArray(msg);
                    handleResult(responseCode, responseMessage, data, callback);
                } else {
                    handleResult(responseCode, responseMessage, null, callback);
                }
            }
        });
        if (null == messageSendingOptions) {
            JMessageClient.sendMessage(msg);
        } else {
            JMessageClient.sendMessage(msg, messageSendingOptions);
        }
    }

    /**
     * Writes a bitmap as <external storage>/<appName>/images/avatar/<fileName>.png and returns
     * that path, or an empty string when the file cannot be opened or written. For appName "demo"
     * and fileName "u1" the file is …/demo/images/avatar/u1.png. The quality value 100 has no
     * effect for PNG, which is lossless.
     */
    static String storeImage(Bitmap image, String fileName, String appName) {
        File fileFolder = new File(getAvatarPath(appName));
        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            // mkdirs also creates any missing parent folders, such as images under the app folder.
            fileFolder.mkdirs();
        }
        String pathName = getAvatarPath(appName)  + fileName + ".png";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pathName);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            image.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return pathName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // A failed write skips bos.close(), so the file stream is closed here.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The app's root folder: a subfolder named appName directly under external storage.
     */
    static String getFilePath(String appName) {
        return Environment.getExternalStorageDirectory() + "/" + appName;
    }

    /**
     * Ends with a slash so that storeImage can append the file name directly.
     */
    static String getAvatarPath(String appName) {
        return getFilePath(appName) + "/images/avatar/";
    }

    /**
     * Returns the text from the last dot onward, dot included: "a/b.tar.gz" gives ".gz". In a path
     * with no dot, lastIndexOf returns -1 and substring(-1) throws
     * StringIndexOutOfBoundsException.
     */
    static String getFileExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

    static File getFile(String path) throws FileNotFoundException {
        File file = new File(path);

        if (!file.isFile()) {
            URI fileUri = URI.create(path);
            file = new File(fileUri);
        }

        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException();
        }

        return file;
    }

    /**
     * Flattens a Message into a JSON object for JS. Fields common to all messages come first; then
     * a switch on the content type adds messageType and that type's own fields. A content type
     * with no case here gets no messageType.
     */
    static JSONObject processMessageToArray(Message msg) {
        JSONObject messageReceivedJson = new JSONObject();
        try {
            // A message with id 42 gets msgId "msg_42" and messageId "42". The bare messageId is
            // the value getMessage later parses back with Integer.parseInt.
            messageReceivedJson.put("msgId", "msg_" + String.valueOf(msg.getId()));
            messageReceivedJson.put("messageId", String.valueOf(msg.getId()));
            messageReceivedJson.put("serverMessageId", String.valueOf(msg.getServerMessageId()));
            messageReceivedJson.put("fromUser", JsonUtils.toJson(msg.getFromUser()));
            messageReceivedJson.put("isReceived", MessageStatus.isReceiveStatus(msg.getStatus()));
            boolean isSend = msg.getDirect().equals(MessageDirect.send);
            messageReceivedJson.put("isSend", isSend);
            JSONObject target = null;
            // For a one-to-one message the target is the other party: the recipient when this
            // device sent the message, or the current user's own info when it was received. Group
            // and chat-room messages use the group or room info.
            switch (msg.getTargetType()) {
                case single:
                    target = isSend ? JsonUtils.toJson((UserInfo) msg.getTargetInfo()) :
                            JsonUtils.toJson(JMessageClient.getMyInfo());
                    break;
                case group:
                    target = JsonUtils.toJson((GroupInfo) msg.getTargetInfo());
                    break;
                case chatroom:
                    target = JsonUtils.toJson((ChatRoomInfo) msg.getTargetInfo());
                    break;
            }
            messageReceivedJson.put("target", target);
            MessageContent c = msg.getContent();
            // Messages without string extras still get an empty extras object, so JS can read the
            // key without a null check.
            if (c.getStringExtras() != null) {
                messageReceivedJson.put("extras", JsonUtils.toJson(c.getStringExtras()));
            } else {
                messageReceivedJson.put("extras", new JSONObject());
            }
            messageReceivedJson.put("createTime", msg.getCreateTime());
            switch (msg.getContentType()) {
                case text:
                    messageReceivedJson.put("messageType", "text");
                    messageReceivedJson.put("messageString", ((TextContent) c).getText());
                    break;
                case image:
                    messageReceivedJson.put("messageType", "image");
                    messageReceivedJson.put("messageString",
                            mediaFileUrl + ((ImageContent) msg.getContent()).getMediaID());
                    break;
                case voice:
                    messageReceivedJson.put("messageType", "voice");
                    String voiceMediaId = ((VoiceContent) msg.getContent()).getMediaID();
                    // Without a media ID no URL can be built, so a fixed failure text takes its
                    // place. Otherwise the URL is the base address, then the ID, then ".mp3".
                    if (TextUtils.isEmpty(voiceMediaId)) {
                        messageReceivedJson.put("messageString","加载音频文件失败");
                    } else {
                        messageReceivedJson.put("messageString", mediaFileUrl + voiceMediaId + ".mp3");
                    }
                    messageReceivedJson.put("path", ((VoiceContent) c).getLocalPath());
                    messageReceivedJson.put("duration", ((VoiceContent) c).getDuration());
                    break;
                case file:
                    messageReceivedJson.put("messageType", "file");
                    String fileMediaId = ((FileContent) msg.getContent()).getMediaID();
                    // Same rule as for voice, except that no extension is added to the URL.
                    if (TextUtils.isEmpty(fileMediaId)) {
                        messageReceivedJson.put("messageString", "加载文件失败");
                    } else {
                        messageReceivedJson.put("messageString", mediaFileUrl + fileMediaId);
                    }

                    messageReceivedJson.put("fileName", ((FileContent) c).getFileName());
                    break;
                case custom:
                    messageReceivedJson.put("messageType", "custom");
                    messageReceivedJson.put("customObject",
                            JsonUtils.toJson(((CustomContent) c).getAllStringValues()));
                    break;
                case location:
                    messageReceivedJson.put("messageType", "location");
                    messageReceivedJson.put("latitude", ((LocationContent) c).getLatitude());
                    messageReceivedJson.put("longitude", ((LocationContent) c).getLongitude());
                    messageReceivedJson.put("address", ((LocationContent) c).getAddress());
                    messageReceivedJson.put("scale", ((LocationContent) c).getScale());
                    break;
                case prompt:
                    messageReceivedJson.put("messageType", "prompt");
                    messageReceivedJson.put("promptText", ((PromptContent) c).getPromptText());
                    break;
                case eventNotification:
                    // Event messages use the type name "event". eventType copies the enum
                    // constant's name for the group events listed below; any other event type
                    // leaves eventType unset.
                    messageReceivedJson.put("messageType", "event");
                    List<String> userNames = ((EventNotificationContent) c).getUserNames();
                    if (userNames != null) {
                        messageReceivedJson.put("usernames", JsonUtils.toJson(userNames));
                    }
                    messageReceivedJson.put("messageString",
                            ((EventNotificationContent) msg.getContent()).getEventText());
                    switch (((EventNotificationContent) c).getEventNotificationType()) {
                        case group_member_added:
                            messageReceivedJson.put("eventType", "group_member_added");
                            break;
                        case group_member_removed:
                            messageReceivedJson.put("eventType", "group_member_removed");
                            break;
                        case group_member_exit:
                            messageReceivedJson.put("eventType", "group_member_exit");
                            break;
                        case group_info_updated:
                            messageReceivedJson.put("eventType", "group_info_updated");
                            break;
                        case group_member_keep_silence:
                            messageReceivedJson.put("eventType", "group_member_keep_silence");
                            break;
                        case group_member_keep_silence_cancel:
                            messageReceivedJson.put("eventType", "group_member_keep_silence_cancel");
                            break;
                        case group_keeper_added:
                            messageReceivedJson.put("eventType", "group_keeper_added");
                            break;
                        case group_keeper_removed:
                            messageReceivedJson.put("eventType", "group_keeper_removed");
                            break;
                        case group_dissolved:
                            messageReceivedJson.put("eventType", "group_dissolved");
                            break;
                        case group_owner_changed:
                            messageReceivedJson.put("eventType", "group_owner_changed");
                            break;
                        case group_type_changed:
                            messageReceivedJson.put("eventType", "group_type_changed");
                            break;
                        default:
                            break;
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // flag is the boolean read state, and flagString is a fixed text label for it.
        messageReceivedJson.put("flag", msg.haveRead());
        messageReceivedJson.put("flagString", msg.haveRead() ? "已读" : "未读");
        return messageReceivedJson;
    }
}
