// Stand-in for the IM SDK's picture content, which no registry serves (see MediaContent).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;

public class ImageContent extends MediaContent {
    public ImageContent(File file, String format) {
        super(ContentType.image, file);
    }
}
