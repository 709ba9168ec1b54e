// Stand-in for the IM SDK's callback answering the ids of the user's groups, which no registry serves.
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback extends RequestCallback<List<Long>> {
}
