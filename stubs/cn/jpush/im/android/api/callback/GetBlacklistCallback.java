// Stand-in for the IM SDK's callback answering the user's blacklist, which no registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

public abstract class GetBlacklistCallback extends RequestCallback<List<UserInfo>> {
}
