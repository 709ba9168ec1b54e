// Stand-in for the IM SDK's event for a tapped message notification, which no registry serves. The
// stand-in shows no notifications, so nothing in it raises this event.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {
    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
