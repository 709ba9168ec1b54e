// Stand-in for the IM SDK's callback answering one user's profile, which no registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback extends RequestCallback<UserInfo> {
}
