// Stand-in for the IM SDK's custom content (string key/values), which no registry serves.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, String> values = new HashMap<>();

    public CustomContent() {
        super(ContentType.custom);
    }

    public void setAllValues(Map<String, String> values) {
        this.values.putAll(values);
    }

    public Map<String, String> getAllStringValues() {
        return values;
    }
}
