// Stand-in for the IM SDK's group member record, which no registry serves: the member's profile,
// nickname in the group and rank ("owner", "admin" or "member").
package cn.jpush.im.android.api.model;

public class GroupMemberInfo {
    private final UserInfo userInfo;
    private final String nickName;
    private final String type;

    GroupMemberInfo(GroupInfo group, String username) {
        userInfo = ImServer.accounts.get(username).info;
        nickName = group.nicknames.get(username);
        type = username.equals(group.owner) ? "owner" : group.keepers.contains(username) ? "admin" : "member";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getType() {
        return type;
    }
}
