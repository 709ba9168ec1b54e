// Stand-in for the IM SDK's conversation, which no registry serves: one account's numbered
// messages with one user, group or chat room, and its unread count, kept by the in-memory server
// (ImServer).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
    final String owner;
    final ConversationType type;
    final Object key;
    final Object target;
    /**
     * Messages exist only in this process's memory and are lost when it ends, whereas the SDK
     * keeps conversations in its local database across restarts.
     */
    final List<Message> messages = new ArrayList<>();
    int unReadMsgCnt;
    private int lastId;

    Conversation(String owner, ConversationType type, Object key, Object target) {
        this.owner = owner;
        this.type = type;
        this.key = key;
        this.target = target;
    }

    /** Null when nobody is logged in or the user is unknown. */
    public static Conversation createSingleConversation(String username, String appKey) {
        return ImServer.conversation(ConversationType.single, username, appKey, 0, true);
    }

    public static Conversation createSingleConversation(String username) {
        return createSingleConversation(username, null);
    }

    public static Conversation createGroupConversation(long groupId) {
        return ImServer.conversation(ConversationType.group, null, null, groupId, true);
    }

    public static Conversation createChatRoomConversation(long roomId) {
        return ImServer.conversation(ConversationType.chatroom, null, null, roomId, true);
    }

    Message add(MessageContent content, UserInfo fromUser, MessageDirect direct, MessageStatus status) {
        Message message = new Message(this, ++lastId, content, fromUser, direct, status);
        messages.add(message);
        return message;
    }

    public ConversationType getType() {
        return type;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public Message getMessage(int id) {
        for (Message message : messages) {
            if (message.id == id) {
                return message;
            }
        }
        return null;
    }

    public Message createSendMessage(MessageContent content) {
        return add(content, ImServer.accounts.get(owner).info, MessageDirect.send, MessageStatus.created);
    }

    public void retractMessage(Message message, BasicCallback callback) {
        // Unlike the SDK, which answers once its server replies, the retraction and the
        // MessageRetractEvent for every receiver's copy are done before this method returns.
        ImServer.call(callback, () -> ImServer.retract(message));
    }

    public boolean deleteMessage(int id) {
        return messages.remove(getMessage(id));
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Newest first, skipping offset messages. */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> newest = new ArrayList<>(messages);
        Collections.reverse(newest);
        int from = Math.min(Math.max(offset, 0), newest.size());
        int to = (int) Math.min(newest.size(), (long) from + Math.max(limit, 0));
        return new ArrayList<>(newest.subList(from, to));
    }

    public Object getTargetInfo() {
        return target;
    }

    /** The note name, nickname or username of the other user; the name of a group or chat room. */
    public String getTitle() {
        if (target instanceof GroupInfo) {
            return ((GroupInfo) target).name;
        } else if (target instanceof ChatRoomInfo) {
            return ((ChatRoomInfo) target).name;
        }
        UserInfo user = (UserInfo) target;
        String noteName = ImServer.accounts.get(owner).noteNames.get(user.userName);
        return noteName != null && !noteName.isEmpty() ? noteName
                : user.getNickname() != null && !user.getNickname().isEmpty() ? user.getNickname() : user.userName;
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }
}
