// Stand-in for the IM SDK's exception for a file too large to send, which no registry serves.
package cn.jpush.im.android.api.exceptions;

public class JMFileSizeExceedException extends Exception {
    public JMFileSizeExceedException(String message) {
        super(message);
    }
}
