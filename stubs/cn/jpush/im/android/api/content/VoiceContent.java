// Stand-in for the IM SDK's voice content, which no registry serves (see MediaContent).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;

public class VoiceContent extends MediaContent {
    private final int duration;

    public VoiceContent(File file, int duration) {
        super(ContentType.voice, file);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        download(callback);
    }
}
