// Stand-in for the IM SDK's callback answering a downloaded media file, which no registry serves.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
