// Stand-in for the IM SDK's message content kinds, which no registry serves.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, file, custom, location, prompt, eventNotification
}
