// Stand-in for the IM SDK's result callback, which no registry serves: the stand-in answers every
// call synchronously with a code (0 = success, others from ImServer.Code) and its text.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
