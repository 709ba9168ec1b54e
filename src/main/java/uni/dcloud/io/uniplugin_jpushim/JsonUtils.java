/*
 * Every method is static and the class keeps no state. The toJson overloads build fastjson objects
 * from SDK models, and the list overload sends each element to the overload for its class.
 * Conversations and messages start from the private keys helper, which writes the conversation
 * type and the key of its target. JsonToMessage reads those same keys back through
 * JMessageUtils.getConversation, together with the message id, to find the stored message again.
 * fromJson goes the other way for plain objects, flattening every value to a string.
 */
package uni.dcloud.io.uniplugin_jpushim;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns SDK objects into the JSON objects JS receives, and JS objects back into SDK values.
 * Conversations and messages carry the conversation keys (type, username/appKey, groupId or
 * roomId) that the JS methods take, so JS can hand them straight back.
 */
class JsonUtils {

    /**
     * Of the single-object overloads, only this one checks for null. A null user gives null, so a
     * group member without user info ends up with a null "user" field rather than an exception.
     */
    static JSONObject toJson(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("type", "user");
        json.put("username", userInfo.getUserName());
        json.put("appKey", userInfo.getAppKey());
        json.put("nickname", userInfo.getNickname());
        json.put("noteName", userInfo.getNoteName());
        json.put("noteText", userInfo.getNoteText());
        json.put("signature", userInfo.getSignature());
        // path gives "" for a missing avatar file, so this field is always a string.
        json.put("avatarThumbPath", path(userInfo.getAvatarFile()));
        json.put("gender", String.valueOf(userInfo.getGender()));
        json.put("region", userInfo.getRegion());
        json.put("address", userInfo.getAddress());
        json.put("birthday", userInfo.getBirthday());
        // Missing extras become an empty object, not null, because the map overload never returns
        // null.
        json.put("extras", toJson(userInfo.getExtras()));
        json.put("isFriend", userInfo.isFriend());
        // The SDK reports these flags as ints, and only 1 counts as true: 0, or any other value,
        // gives false.
        json.put("isNoDisturb", userInfo.getNoDisturb() == 1);
        json.put("isInBlackList", userInfo.getBlacklist() == 1);
        return json;
    }

    static JSONObject toJson(GroupInfo groupInfo) {
        JSONObject json = new JSONObject();
        json.put("type", "group");
        // Group ids go to JS as strings, as elsewhere in the plugin.
        json.put("id", String.valueOf(groupInfo.getGroupID()));
        json.put("name", groupInfo.getGroupName());
        json.put("desc", groupInfo.getGroupDescription());
        json.put("owner", groupInfo.getGroupOwner());
        // Any group type other than public_group is reported as "private".
        json.put("groupType", groupInfo.getGroupType() == GroupBasicInfo.Type.public_group ? "public" : "private");
        json.put("memberCount", groupInfo.getMemberCount());
        json.put("avatarThumbPath", path(groupInfo.getAvatarFile()));
        json.put("isNoDisturb", groupInfo.getNoDisturb() == 1);
        // As with the user flags, only an int value of 1 means blocked.
        json.put("isBlocked", groupInfo.isGroupBlocked() == 1);
        return json;
    }

    static JSONObject toJson(GroupMemberInfo memberInfo) {
        JSONObject json = new JSONObject();
        // Nests the full user object, with its own "type": "user", under "user".
        json.put("user", toJson(memberInfo.getUserInfo()));
        json.put("groupNickname", memberInfo.getNickName());
        json.put("memberType", memberInfo.getType());
        return json;
    }

    static JSONObject toJson(ChatRoomInfo chatRoomInfo) {
        JSONObject json = new JSONObject();
        json.put("type", "chatRoom");
        // The room id is sent as a string, the same form the keys helper writes for chat-room
        // conversations.
        json.put("roomId", String.valueOf(chatRoomInfo.getRoomID()));
        json.put("name", chatRoomInfo.getName());
        json.put("description", chatRoomInfo.getDescription());
        json.put("owner", chatRoomInfo.getOwnerUsername());
        json.put("totalMemberCount", chatRoomInfo.getTotalMemberCount());
        json.put("createTime", chatRoomInfo.getCreateTime());
        return json;
    }

    static JSONObject toJson(Conversation conversation) {
        // The keys helper casts the target to the class the conversation type implies, so a target
        // of another class fails here before any other field is written.
        JSONObject json = keys(conversation.getType(), conversation.getTargetInfo());
        json.put("title", conversation.getTitle());
        json.put("unreadCount", conversation.getUnReadMsgCnt());
        Object target = conversation.getTargetInfo();
        // A target that is neither a UserInfo nor a GroupInfo is converted as a chat room.
        json.put("target", target instanceof UserInfo ? toJson((UserInfo) target)
                : target instanceof GroupInfo ? toJson((GroupInfo) target) : toJson((ChatRoomInfo) target));
        Message latestMessage = conversation.getLatestMessage();
        // Unlike toJson(Message), this nested message carries no conversation keys or id, only
        // what processMessageToArray gives.
        json.put("latestMessage", latestMessage == null ? null : JMessageUtils.processMessageToArray(latestMessage));
        return json;
    }

    /**
     * The message as processMessageToArray gives it, with its id and its conversation keys, which
     * JsonToMessage reads back.
     */
    static JSONObject toJson(Message message) {
        JSONObject json = JMessageUtils.processMessageToArray(message);
        // The keys are written after processMessageToArray's fields, so a field with the same
        // name, such as "type", is overwritten by the conversation's value.
        json.putAll(keys(message.getTargetType(), message.getTargetInfo()));
        // Written last, so the SDK id is the one JsonToMessage reads, whatever
        // processMessageToArray put under "id".
        json.put("id", message.getId());
        return json;
    }

    static JSONObject toJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            // A null map gives an empty object, where a null list gives null.
            json.putAll(map);
        }
        return json;
    }

    static JSONArray toJson(List<?> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Object item : list) {
            if (item instanceof UserInfo) {
                array.add(toJson((UserInfo) item));
            } else if (item instanceof GroupInfo) {
                array.add(toJson((GroupInfo) item));
            } else if (item instanceof GroupMemberInfo) {
                array.add(toJson((GroupMemberInfo) item));
            } else {
                // Any other element, such as a string, a number, a ChatRoomInfo or a null, is
                // added unchanged.
                array.add(item);
            }
        }
        return array;
    }

    static JSONObject toJson(String key, Object value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }

    /**
     * Values that are not strings are turned into their JSON text.
     */
    static Map<String, String> fromJson(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            // toString makes a number 5 into "5" and a nested object into its JSON text. A null
            // value stays as a null entry under its key.
            map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return map;
    }

    /**
     * Finds the message a toJson(Message) object stands for, by its conversation keys and id.
     */
    static Message JsonToMessage(JSONObject json) {
        Conversation conversation = JMessageUtils.getConversation(json);
        // getIntValue reads a missing id as 0. No conversation for the keys gives null rather than
        // an exception.
        return conversation == null ? null : conversation.getMessage(json.getIntValue("id"));
    }

    private static JSONObject keys(ConversationType type, Object target) {
        JSONObject json = new JSONObject();
        // The type picks which field of the target identifies the conversation.
        if (type == ConversationType.single) {
            json.put("type", "single");
            json.put("username", ((UserInfo) target).getUserName());
            json.put("appKey", ((UserInfo) target).getAppKey());
        } else if (type == ConversationType.group) {
            json.put("type", "group");
            json.put("groupId", String.valueOf(((GroupInfo) target).getGroupID()));
        } else {
            json.put("type", "chatRoom");
            json.put("roomId", String.valueOf(((ChatRoomInfo) target).getRoomID()));
        }
        return json;
    }

    private static String path(File file) {
        // An absent file becomes "", never null.
        return file == null ? "" : file.getAbsolutePath();
    }
}
