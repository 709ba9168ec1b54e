// Stand-in for the IM SDK's client entry point, which no registry serves: each call goes to the
// in-memory server (model.ImServer) as the account logged in last, and answers synchronously.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.List;

public class JMessageClient {
    public static void registerEventReceiver(Object receiver) {
        ImServer.addReceiver(receiver);
    }

    public static String getSdkVersionString() {
        // Always answers this fixed string, while the real SDK reports its own version.
        return "1.0.0-stand-in";
    }

    public static void register(String username, String password, RegisterOptionalUserInfo optional,
                                BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.register(username, password, optional));
    }

    public static void login(String username, String password, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.login(username, password));
    }

    public static void logout() {
        ImServer.logout();
    }

    public static UserInfo getMyInfo() {
        return ImServer.myInfo();
    }

    public static void getUserInfo(String username, String appKey, GetUserInfoCallback callback) {
        ImServer.call(callback, () -> ImServer.user(username, appKey));
    }

    public static void updateUserPassword(String oldPassword, String newPassword, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.updatePassword(oldPassword, newPassword));
    }

    public static void updateUserAvatar(File avatar, String format, BasicCallback callback) {
        // The format argument is dropped here, while the real SDK uses it for the format of the
        // uploaded picture.
        ImServer.call(callback, () -> ImServer.updateAvatar(avatar));
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        // The field argument is ignored, so which values change is left to ImServer.updateMyInfo,
        // while the real SDK updates only the named field.
        ImServer.call(callback, () -> ImServer.updateMyInfo(info));
    }

    public static void sendMessage(Message message) {
        ImServer.send(message, null);
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        ImServer.send(message, options);
    }

    public static void forwardMessage(Message message, Conversation conversation, MessageSendingOptions options,
                                      BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.forward(message, conversation, options));
    }

    /** A command for the receiver's app, not kept as a message. */
    public static void sendSingleTransCommand(String username, String appKey, String content, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.command(username, appKey, content));
    }

    public static void sendGroupTransCommand(long groupId, String content, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.groupCommand(groupId, content));
    }

    public static int getAllUnReadMsgCount() {
        return ImServer.unreadCount();
    }

    public static boolean deleteSingleConversation(String username) {
        return ImServer.deleteConversation(ConversationType.single, username);
    }

    public static boolean deleteSingleConversation(String username, String appKey) {
        // The appKey is ignored, so this deletes the same conversation as the one-argument form,
        // while the real SDK looks the user up under the given app key.
        return ImServer.deleteConversation(ConversationType.single, username);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return ImServer.deleteConversation(ConversationType.group, groupId);
    }

    public static boolean deleteChatRoomConversation(long roomId) {
        return ImServer.deleteConversation(ConversationType.chatroom, roomId);
    }

    public static void enterSingleConversation(String username, String appKey) {
        // The appKey is ignored here, unlike the real SDK, which enters the conversation with the
        // user under that app key.
        ImServer.enter(ConversationType.single, username);
    }

    public static void enterGroupConversation(long groupId) {
        ImServer.enter(ConversationType.group, groupId);
    }

    public static void exitConversation() {
        ImServer.enter(null, null);
    }

    public static List<Conversation> getConversationList() {
        return ImServer.conversations(false);
    }

    public static List<Conversation> getChatRoomConversationList() {
        return ImServer.conversations(true);
    }

    public static Conversation getSingleConversation(String username) {
        return getSingleConversation(username, null);
    }

    public static Conversation getSingleConversation(String username, String appKey) {
        return ImServer.conversation(ConversationType.single, username, appKey, 0, false);
    }

    public static Conversation getGroupConversation(long groupId) {
        return ImServer.conversation(ConversationType.group, null, null, groupId, false);
    }

    public static Conversation getChatRoomConversation(long roomId) {
        return ImServer.conversation(ConversationType.chatroom, null, null, roomId, false);
    }

    public static void createGroup(String name, String description, CreateGroupCallback callback) {
        createGroup(name, description, GroupBasicInfo.Type.private_group, callback);
    }

    public static void createPublicGroup(String name, String description, CreateGroupCallback callback) {
        createGroup(name, description, GroupBasicInfo.Type.public_group, callback);
    }

    private static void createGroup(String name, String description, GroupBasicInfo.Type type,
                                    final CreateGroupCallback callback) {
        ImServer.call(new RequestCallback<Long>() {
            @Override
            public void gotResult(int responseCode, String responseMessage, Long groupId) {
                callback.gotResult(responseCode, responseMessage, groupId == null ? 0 : groupId);
            }
        }, () -> ImServer.createGroup(name, description, type));
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        ImServer.call(callback, ImServer::groupIds);
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        ImServer.call(callback, () -> ImServer.groupInfo(groupId));
    }

    public static void adminDissolveGroup(long groupId, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.dissolve(groupId));
    }

    public static void getPublicGroupListByApp(String appKey, int start, int count,
                                               RequestCallback<List<GroupBasicInfo>> callback) {
        ImServer.call(callback, () -> ImServer.publicGroups(appKey, start, count));
    }

    public static void applyJoinGroup(long groupId, String reason, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.applyJoin(groupId, reason));
    }

    public static void exitGroup(long groupId, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.exitGroup(groupId));
    }

    public static void addGroupMembers(long groupId, String appKey, List<String> usernames, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.addMembers(groupId, appKey, usernames));
    }

    public static void removeGroupMembers(long groupId, String appKey, List<String> usernames, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.removeMembers(groupId, appKey, usernames));
    }

    public static void getGroupMembers(long groupId, RequestCallback<List<GroupMemberInfo>> callback) {
        ImServer.call(callback, () -> ImServer.members(groupId));
    }

    public static void getBlockedGroupsList(GetGroupInfoListCallback callback) {
        ImServer.call(callback, ImServer::blockedGroups);
    }

    public static void addUsersToBlacklist(List<String> usernames, String appKey, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.blacklist(usernames, appKey, true));
    }

    public static void delUsersFromBlacklist(List<String> usernames, String appKey, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.blacklist(usernames, appKey, false));
    }

    public static void getBlacklist(GetBlacklistCallback callback) {
        ImServer.call(callback, ImServer::blacklist);
    }
}
