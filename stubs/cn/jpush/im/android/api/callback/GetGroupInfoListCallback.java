// Stand-in for the IM SDK's callback answering a list of groups, which no registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

import java.util.List;

public abstract class GetGroupInfoListCallback extends RequestCallback<List<GroupInfo>> {
}
