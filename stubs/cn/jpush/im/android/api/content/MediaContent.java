// Stand-in for the IM SDK's content with a media file, which no registry serves: the sender's local
// file is uploaded to the in-memory server (ImServer) when the message is sent, under a media id;
// a receiver's copy has no local file until it downloads it.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.ImServer;

import java.io.File;

public abstract class MediaContent extends MessageContent {
    private File localFile;
    private String mediaID;

    MediaContent(ContentType contentType, File localFile) {
        super(contentType);
        this.localFile = localFile;
    }

    public String getMediaID() {
        return mediaID;
    }

    public String getLocalPath() {
        return localFile == null ? null : localFile.getAbsolutePath();
    }

    /** Uploads the local file once; later sends and forwards reuse the media id. */
    public void upload() {
        if (mediaID == null) {
            mediaID = ImServer.store(localFile);
        }
    }

    @Override
    public MessageContent copyForReceiver() {
        try {
            MediaContent copy = (MediaContent) clone();
            copy.localFile = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    void download(final DownloadCompletionCallback callback) {
        ImServer.call(new RequestCallback<File>() {
            @Override
            public void gotResult(int responseCode, String responseMessage, File file) {
                if (file != null) {
                    localFile = file;
                }
                callback.onComplete(responseCode, responseMessage, file);
            }
        }, () -> localFile != null && localFile.isFile() ? localFile : ImServer.download(mediaID));
    }
}
