// Stand-in for the IM SDK's callback answering a list of user profiles, which no registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

public abstract class GetUserInfoListCallback extends RequestCallback<List<UserInfo>> {
}
