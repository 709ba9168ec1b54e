// Stand-in for the IM SDK's friend manager, which no registry serves: invitations, answers and the
// friend list live in the in-memory server (model.ImServer), which raises ContactNotifyEvents.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.api.BasicCallback;

public class ContactManager {
    public static void getFriendList(GetUserInfoListCallback callback) {
        ImServer.call(callback, ImServer::friends);
    }

    public static void sendInvitationRequest(String username, String appKey, String reason, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.invite(username, appKey, reason));
    }

    public static void acceptInvitation(String username, String appKey, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.answer(username, appKey, true, null));
    }

    public static void declineInvitation(String username, String appKey, String reason, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.answer(username, appKey, false, reason));
    }
}
