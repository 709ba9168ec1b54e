// Stand-in for the IM SDK's message, which no registry serves: one numbered entry of a
// conversation of one account. Sending gives it a server id shared by the receivers' copies, which
// read receipts and retraction use.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    final Conversation conversation;
    final int id;
    final UserInfo fromUser;
    final MessageDirect direct;
    MessageStatus status;
    MessageContent content;
    Long serverMessageId;
    long createTime = System.currentTimeMillis();
    boolean haveRead;
    boolean needReadReceipt;
    int unReceiptCount;
    BasicCallback onSendComplete;

    Message(Conversation conversation, int id, MessageContent content, UserInfo fromUser, MessageDirect direct,
            MessageStatus status) {
        this.conversation = conversation;
        this.id = id;
        this.content = content;
        this.fromUser = fromUser;
        this.direct = direct;
        this.status = status;
        haveRead = direct == MessageDirect.send;
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public ConversationType getTargetType() {
        return conversation.type;
    }

    /** The conversation's target: the other user, the group or the chat room. */
    public Object getTargetInfo() {
        return conversation.target;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    public boolean haveRead() {
        return haveRead;
    }

    /** Marks a received message read and sends its sender a read receipt. */
    public void setHaveRead(BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.markRead(this));
    }
}
