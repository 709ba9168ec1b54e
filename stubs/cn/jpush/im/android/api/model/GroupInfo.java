// Stand-in for the IM SDK's group, which no registry serves. The in-memory server (ImServer) keeps
// one per group; its methods check the logged-in account's rank (owner, admin, member) and add an
// event notice to every member's group conversation when the group changes.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Changes made through these methods are applied, and reach the members' conversations, before the
 * callback returns. The SDK applies them on its server and answers later.
 */
public class GroupInfo extends GroupBasicInfo {
    final long groupID;
    String name;
    String description;
    String owner;
    Type type;
    String avatar;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> keepers = new LinkedHashSet<>();
    final Set<String> silenced = new LinkedHashSet<>();
    final Map<String, String> nicknames = new HashMap<>();

    GroupInfo(long groupID, String name, String description, Type type, String owner) {
        this.groupID = groupID;
        this.name = name;
        this.description = description;
        this.type = type;
        this.owner = owner;
        members.add(owner);
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return name;
    }

    public String getGroupDescription() {
        return description;
    }

    public String getGroupOwner() {
        return owner;
    }

    public Type getGroupType() {
        return type;
    }

    public File getAvatarFile() {
        return avatar == null ? null : ImServer.mediaFile(avatar);
    }

    public int getMemberCount() {
        return members.size();
    }

    public int getNoDisturb() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer != null && viewer.noDisturbGroups.contains(groupID) ? 1 : 0;
    }

    public void setNoDisturb(int noDisturb, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.member(groupID);
            ImServer.flag(ImServer.self().noDisturbGroups, groupID, noDisturb);
        });
    }

    public void setBlockGroupMessage(int block, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.member(groupID);
            ImServer.flag(ImServer.self().blockedGroups, groupID, block);
        });
    }

    public int isGroupBlocked() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer != null && viewer.blockedGroups.contains(groupID) ? 1 : 0;
    }

    /** The profile of a member of this group, or null. */
    public UserInfo getGroupMemberInfo(String username, String appKey) {
        UserInfo user = ImServer.orNull(() -> ImServer.user(username, appKey));
        return user != null && members.contains(username) ? user : null;
    }

    public void addGroupKeeper(List<UserInfo> users, BasicCallback callback) {
        ImServer.call(callback, () -> {
            List<String> names = ImServer.memberNames(ImServer.owned(groupID), users);
            keepers.addAll(names);
            ImServer.notice(this, EventNotificationType.group_keeper_added, names, " 成为管理员");
        });
    }

    public void removeGroupKeeper(List<UserInfo> users, BasicCallback callback) {
        ImServer.call(callback, () -> {
            List<String> names = ImServer.memberNames(ImServer.owned(groupID), users);
            ImServer.check(keepers.containsAll(names), ImServer.Code.INVALID);
            keepers.removeAll(names);
            ImServer.notice(this, EventNotificationType.group_keeper_removed, names, " 不再是管理员");
        });
    }

    public void changeGroupType(Type type, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.owned(groupID).type = type;
            ImServer.notice(this, EventNotificationType.group_type_changed, Collections.singletonList(ImServer.me),
                    type == Type.public_group ? " 将群改为公开群" : " 将群改为私有群");
        });
    }

    public void updateAvatar(File avatar, String format, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.managed(groupID).avatar = ImServer.store(avatar);
            ImServer.notice(this, EventNotificationType.group_info_updated, Collections.singletonList(ImServer.me), " 修改了群头像");
        });
    }

    public void updateName(String name, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.check(name != null && !name.isEmpty(), ImServer.Code.INVALID);
            ImServer.managed(groupID).name = name;
            ImServer.notice(this, EventNotificationType.group_info_updated, Collections.singletonList(ImServer.me), " 修改群名为 " + name);
        });
    }

    public void updateDescription(String description, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.managed(groupID).description = description;
            ImServer.notice(this, EventNotificationType.group_info_updated, Collections.singletonList(ImServer.me), " 修改了群介绍");
        });
    }

    /** Hands the group to another member. */
    public void changeGroupAdmin(String username, String appKey, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.memberNames(ImServer.owned(groupID), Collections.singletonList(ImServer.user(username, appKey)));
            owner = username;
            keepers.remove(username);
            silenced.remove(username);
            ImServer.notice(this, EventNotificationType.group_owner_changed, Collections.singletonList(username), " 成为新群主");
        });
    }

    public void setGroupMemSilence(String username, String appKey, boolean silence, BasicCallback callback) {
        ImServer.call(callback, () -> {
            ImServer.memberNames(ImServer.managed(groupID), Collections.singletonList(ImServer.user(username, appKey)));
            ImServer.check(!username.equals(owner) && !username.equals(ImServer.me), ImServer.Code.NOT_ALLOWED);
            ImServer.flag(silenced, username, silence ? 1 : 0);
            ImServer.notice(this, silence ? EventNotificationType.group_member_keep_silence
                    : EventNotificationType.group_member_keep_silence_cancel, Collections.singletonList(username),
                    silence ? " 被禁言" : " 被解除禁言");
        });
    }

    public boolean isKeepSilence(String username, String appKey) {
        return getGroupMemberInfo(username, appKey) != null && silenced.contains(username);
    }

    public List<GroupMemberInfo> getGroupSilenceMemberInfos() {
        List<GroupMemberInfo> infos = new ArrayList<>();
        for (String username : silenced) {
            infos.add(new GroupMemberInfo(this, username));
        }
        return infos;
    }

    /** Members set their own nickname; the owner and admins set anyone's. */
    public void setMemNickname(String username, String appKey, String nickname, BasicCallback callback) {
        ImServer.call(callback, () -> {
            GroupInfo group = ImServer.member(groupID);
            ImServer.memberNames(group, Collections.singletonList(ImServer.user(username, appKey)));
            ImServer.check(username.equals(ImServer.me) || ImServer.me.equals(owner) || keepers.contains(ImServer.me),
                    ImServer.Code.NOT_ALLOWED);
            nicknames.put(username, nickname);
        });
    }
}
