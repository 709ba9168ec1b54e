// Stand-in for the IM SDK's conversation kinds, which no registry serves.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group, chatroom
}
