// Stand-in for the IM SDK's event asking a group's owner and admins to approve a join application,
// which no registry serves; approving and refusing go to the in-memory server (ImServer).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupApprovalEvent {
    public enum Type {
        apply_join_group
    }

    private final long eventId;
    private final Type type;
    private final String fromUsername;
    private final long gid;
    private final String reason;
    private final List<String> approvalUsernames;

    public GroupApprovalEvent(long eventId, Type type, String fromUsername, long gid, String reason,
                              List<String> approvalUsernames) {
        this.eventId = eventId;
        this.type = type;
        this.fromUsername = fromUsername;
        this.gid = gid;
        this.reason = reason;
        this.approvalUsernames = approvalUsernames;
    }

    public long getEventId() {
        return eventId;
    }

    public Type getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public long getGid() {
        return gid;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public String getfromUserAppKey() {
        return ImServer.APP_KEY;
    }

    public List<String> getApprovalUsernames() {
        return approvalUsernames;
    }

    public void getFromUserInfo(GetUserInfoCallback callback) {
        ImServer.call(callback, () -> ImServer.user(fromUsername, null));
    }

    public void getApprovalUserInfoList(GetUserInfoListCallback callback) {
        ImServer.call(callback, () -> {
            List<UserInfo> users = new ArrayList<>();
            for (String username : approvalUsernames) {
                users.add(ImServer.user(username, null));
            }
            return users;
        });
    }

    /** Refuses the application of username (one of the approval users). */
    public void refuseGroupApproval(String username, String appKey, String reason, BasicCallback callback) {
        // The reason argument is ignored in this stub, unlike the SDK, which passes the refusal
        // reason on to the refused user.
        ImServer.call(callback, () -> ImServer.refuse(this, username, appKey));
    }

    public static void acceptGroupApprovalInBatch(List<GroupApprovalEvent> events, boolean isRespondInviter,
                                                  BasicCallback callback) {
        // isRespondInviter is ignored in this stub, unlike the SDK, where it decides whether the
        // inviter is told the result of the approval.
        ImServer.call(callback, () -> ImServer.approve(events));
    }
}
