// Stand-in for the IM SDK's file content, which no registry serves (see MediaContent); files above
// MAX_SIZE are refused.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Message;

import java.io.File;

public class FileContent extends MediaContent {
    static final long MAX_SIZE = 100L * 1024 * 1024;
    private final String fileName;

    public FileContent(File file, String fileName) throws JMFileSizeExceedException {
        super(ContentType.file, file);
        if (file.length() > MAX_SIZE) {
            throw new JMFileSizeExceedException("文件大小超过 " + MAX_SIZE + " 字节");
        }
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void downloadFile(Message message, DownloadCompletionCallback callback) {
        download(callback);
    }
}
