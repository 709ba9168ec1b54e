// Stand-in for the IM SDK's optional profile given at registration, which no registry serves.
package cn.jpush.im.android.api.options;

import cn.jpush.im.android.api.model.UserInfo;

public class RegisterOptionalUserInfo {
    private final UserInfo profile = new UserInfo(null);
    private String avatar;

    public void setAddress(String address) {
        profile.setAddress(address);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(long birthday) {
        profile.setBirthday(birthday);
    }

    public void setGender(UserInfo.Gender gender) {
        profile.setGender(gender);
    }

    public void setNickname(String nickname) {
        profile.setNickname(nickname);
    }

    public void setRegion(String region) {
        profile.setRegion(region);
    }

    public void setSignature(String signature) {
        profile.setSignature(signature);
    }

    /** Copies what was set into a new account's profile. */
    public void applyTo(UserInfo info) {
        info.copyFrom(profile);
        info.setAvatar(avatar);
    }
}
