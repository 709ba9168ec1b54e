// Stand-in for the IM SDK's message content base, which no registry serves: the kind of content
// and its string extras.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent implements Cloneable {
    private final ContentType contentType;
    private Map<String, String> extras;

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Map<String, String> getStringExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras == null ? null : new HashMap<>(extras);
    }

    /** The content a receiver's copy of the message holds. */
    public MessageContent copyForReceiver() {
        return this;
    }
}
