// Stand-in for the IM SDK's group event notice, which no registry serves: the stand-in adds one to
// every member's group conversation when the group changes.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.List;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, group_info_updated,
        group_member_keep_silence, group_member_keep_silence_cancel, group_keeper_added,
        group_keeper_removed, group_dissolved, group_owner_changed, group_type_changed
    }

    private final EventNotificationType type;
    private final List<String> userNames;
    private final String eventText;

    public EventNotificationContent(EventNotificationType type, List<String> userNames, String eventText) {
        super(ContentType.eventNotification);
        this.type = type;
        this.userNames = userNames;
        this.eventText = eventText;
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public String getEventText() {
        return eventText;
    }
}
