// Stand-in for the IM SDK's message states, which no registry serves.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_success, send_fail, receive_success;

    public static boolean isReceiveStatus(MessageStatus status) {
        return status == receive_success;
    }
}
