// Stand-in for the IM SDK's message direction, which no registry serves.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
