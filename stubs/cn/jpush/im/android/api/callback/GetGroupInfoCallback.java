// Stand-in for the IM SDK's callback answering one group, which no registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

public abstract class GetGroupInfoCallback extends RequestCallback<GroupInfo> {
}
