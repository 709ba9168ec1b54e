// Stand-in for the IM SDK's callback answering the id of a new group, which no registry serves.
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {
    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
