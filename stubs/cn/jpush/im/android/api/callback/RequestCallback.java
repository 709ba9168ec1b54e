// Stand-in for the IM SDK's callback with a result value, which no registry serves; the other
// value callbacks of the stand-in are this one with a fixed value type.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
