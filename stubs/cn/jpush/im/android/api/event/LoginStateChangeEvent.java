// Stand-in for the IM SDK's event telling that the logged-in account changed elsewhere, which no
// registry serves. Every account of the stand-in lives in this process and changes only through
// this client, so nothing in it raises this event.
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
    public enum Reason {
        user_password_change, user_logout, user_deleted
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
