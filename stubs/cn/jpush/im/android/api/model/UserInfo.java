// Stand-in for the IM SDK's user profile, which no registry serves. The in-memory server (ImServer)
// keeps one per account; getMyInfo hands out a copy that updateMyInfo writes back. Note names,
// friendship, no-disturb and blacklist are those of the logged-in account.
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one user's profile fields behind plain getters and setters; copyFrom copies them but not
 * the user name or avatar, so copy() sets the avatar itself. Note name, note text, friendship,
 * no-disturb and blacklist are read from the account that ImServer.viewer() returns, giving null,
 * false or 0 when there is none. Each method that takes a callback passes its work to
 * ImServer.call, and the avatar files are resolved through ImServer from the avatar's media id.
 */
public class UserInfo {
    public enum Gender {
        male, female, unknown
    }

    public enum Field {
        all
    }

    final String userName;
    private String nickname;
    private String signature;
    private Gender gender = Gender.unknown;
    private String region;
    private String address;
    private long birthday;
    private String avatar;
    private Map<String, String> extras = new HashMap<>();

    public UserInfo(String userName) {
        this.userName = userName;
    }

    /** Copies the editable profile fields of other into this one. */
    public void copyFrom(UserInfo other) {
        nickname = other.nickname;
        signature = other.signature;
        gender = other.gender;
        region = other.region;
        address = other.address;
        birthday = other.birthday;
        extras = new HashMap<>(other.extras);
    }

    UserInfo copy() {
        UserInfo copy = new UserInfo(userName);
        copy.copyFrom(this);
        copy.avatar = avatar;
        return copy;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return ImServer.APP_KEY;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setUserExtras(Map<String, String> extras) {
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
    }

    /** The media id of the avatar on the server, or null. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The thumbnail the server sends along with the profile. */
    public File getAvatarFile() {
        return avatar == null ? null : ImServer.mediaFile(avatar);
    }

    /** The full avatar, once getBigAvatarBitmap has downloaded it for the logged-in account. */
    public File getBigAvatarFile() {
        File file = avatar == null ? null : ImServer.cacheFile(avatar);
        return file != null && file.isFile() ? file : null;
    }

    public void getBigAvatarBitmap(GetAvatarBitmapCallback callback) {
        ImServer.call(callback, () -> avatar == null ? null : ImServer.decode(ImServer.download(avatar)));
    }

    public String getNoteName() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer == null ? null : viewer.noteNames.get(userName);
    }

    public String getNoteText() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer == null ? null : viewer.noteTexts.get(userName);
    }

    public boolean isFriend() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer != null && viewer.friends.contains(userName);
    }

    public int getNoDisturb() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer != null && viewer.noDisturbUsers.contains(userName) ? 1 : 0;
    }

    public int getBlacklist() {
        ImServer.Account viewer = ImServer.viewer();
        return viewer != null && viewer.blacklist.contains(userName) ? 1 : 0;
    }

    public void removeFromFriendList(BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.removeFriend(userName));
    }

    public void updateNoteName(String noteName, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.friendOf(userName).noteNames.put(userName, noteName));
    }

    public void updateNoteText(String noteText, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.friendOf(userName).noteTexts.put(userName, noteText));
    }

    public void setNoDisturb(int noDisturb, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.flag(ImServer.self().noDisturbUsers, ImServer.user(userName, null).userName, noDisturb));
    }
}
