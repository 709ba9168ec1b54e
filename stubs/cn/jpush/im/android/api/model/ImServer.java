// Stand-in for the IM SDK's server and the client's local store, which no registry serves: every
// account, conversation, group, chat room and media file of the process, in memory (media files in
// a temporary folder). JMessageClient, ContactManager, ChatRoomManager and the model classes act on
// it as the account logged in last. Callbacks are answered synchronously; events go by reflection
// to the onEvent / onEventMainThread methods of every receiver registered with
// JMessageClient.registerEventReceiver (the process stands for the devices of all its accounts).
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

public final class ImServer {
    /** The result codes of the stand-in, all in one place: 0 is success, the others its own. */
    public enum Code {
        OK(0, "成功"),
        NOT_LOGIN(810001, "用户未登录"),
        INVALID(810002, "参数无效"),
        USER_EXISTS(810003, "用户已存在"),
        NO_USER(810004, "用户不存在"),
        WRONG_PASSWORD(810005, "密码错误"),
        NO_FILE(810006, "文件不存在"),
        NO_MESSAGE(810007, "消息不存在"),
        NOT_ALLOWED(810008, "没有权限"),
        RETRACT_TIMEOUT(810009, "消息已超过可撤回的时间"),
        BLACKLISTED(810010, "对方已将你加入黑名单"),
        NOT_FRIEND(810011, "对方不是你的好友"),
        ALREADY_FRIEND(810012, "对方已是你的好友"),
        NO_INVITATION(810013, "没有对方的好友邀请"),
        NO_GROUP(810014, "群组不存在"),
        NOT_MEMBER(810015, "不是群组成员"),
        ALREADY_MEMBER(810016, "已是群组成员"),
        SILENCED(810017, "你已被禁言"),
        NOT_PUBLIC(810018, "该群不是公开群"),
        HANDLED(810019, "该申请已处理"),
        NO_ROOM(810020, "聊天室不存在"),
        NOT_IN_ROOM(810021, "不在该聊天室中");

        public final int code;
        public final String text;

        Code(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    static final class Fail extends RuntimeException {
        final Code code;

        Fail(Code code) {
            super(code.text, null, false, false);
            this.code = code;
        }
    }

    /** What the server keeps for one account. */
    static final class Account {
        final UserInfo info;
        String password;
        final Set<String> friends = new LinkedHashSet<>();
        final Map<String, String> invitations = new LinkedHashMap<>();
        final Map<String, String> noteNames = new HashMap<>();
        final Map<String, String> noteTexts = new HashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        final Set<String> noDisturbUsers = new HashSet<>();
        final Set<Long> noDisturbGroups = new HashSet<>();
        final Set<Long> blockedGroups = new LinkedHashSet<>();
        final List<Conversation> conversations = new ArrayList<>();
        String active;

        Account(UserInfo info, String password) {
            this.info = info;
            this.password = password;
        }
    }

    public static final String APP_KEY = "uniplugin-im-local";
    static final long RETRACT_LIMIT = 2 * 60 * 1000;
    static final File dir = new File(System.getProperty("java.io.tmpdir"), "im-stand-in");
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<Long, GroupInfo> groups = new LinkedHashMap<>();
    static final Map<Long, ChatRoomInfo> rooms = new LinkedHashMap<>();
    static final Set<Long> handledApprovals = new HashSet<>();
    static final List<Object> receivers = new ArrayList<>();
    static final BasicCallback IGNORE = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
        }
    };
    static String me;
    static long nextGroupId = 10001;
    static long nextServerMessageId = 1;
    static long nextEventId = 1;

    static {
        // The app's administrator and the chat rooms it made; nobody can log in as it.
        register("admin", UUID.randomUUID().toString(), null);
        accounts.get("admin").info.setNickname("管理员");
        rooms.put(20001L, new ChatRoomInfo(20001, "聊天室一", "随便聊聊", "admin"));
        rooms.put(20002L, new ChatRoomInfo(20002, "聊天室二", "技术交流", "admin"));
    }

    private ImServer() {
    }

    public static void check(boolean ok, Code code) {
        if (!ok) {
            throw new Fail(code);
        }
    }

    /**
     * The body runs, and gotResult fires, before call returns and on the caller's thread, so code
     * after the call already sees the outcome. The SDK returns at once and answers only after its
     * server replies.
     */
    public static void call(BasicCallback callback, Runnable body) {
        Code result = Code.OK;
        try {
            body.run();
        } catch (Fail f) {
            result = f.code;
        }
        callback.gotResult(result.code, result.text);
    }

    /**
     * As in the BasicCallback form, the value reaches gotResult before this method returns,
     * whereas the SDK hands it over after its server replies.
     */
    public static <T> void call(RequestCallback<T> callback, Supplier<T> body) {
        T value;
        try {
            value = body.get();
        } catch (Fail f) {
            callback.gotResult(f.code.code, f.code.text, null);
            return;
        }
        callback.gotResult(Code.OK.code, Code.OK.text, value);
    }

    static <T> T orNull(Supplier<T> body) {
        try {
            return body.get();
        } catch (Fail f) {
            return null;
        }
    }

    // ---- accounts

    static Account viewer() {
        return me == null ? null : accounts.get(me);
    }

    static Account self() {
        check(me != null, Code.NOT_LOGIN);
        return accounts.get(me);
    }

    static Account account(String username, String appKey) {
        Account account = username == null ? null : accounts.get(username);
        check(account != null && (appKey == null || appKey.isEmpty() || APP_KEY.equals(appKey)), Code.NO_USER);
        return account;
    }

    /** A user's profile, asked by the logged-in account. */
    public static UserInfo user(String username, String appKey) {
        self();
        return account(username, appKey).info;
    }

    static String name(String username) {
        String nickname = accounts.get(username).info.getNickname();
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    static List<UserInfo> infos(Collection<String> usernames) {
        List<UserInfo> infos = new ArrayList<>();
        for (String username : usernames) {
            infos.add(accounts.get(username).info);
        }
        return infos;
    }

    static <T> void flag(Set<T> set, T item, int on) {
        check(on == 0 || on == 1, Code.INVALID);
        if (on == 1) {
            set.add(item);
        } else {
            set.remove(item);
        }
    }

    public static void register(String username, String password, RegisterOptionalUserInfo optional) {
        check(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password), Code.INVALID);
        check(!accounts.containsKey(username), Code.USER_EXISTS);
        Account account = new Account(new UserInfo(username), password);
        if (optional != null) {
            optional.applyTo(account.info);
        }
        accounts.put(username, account);
    }

    public static void login(String username, String password) {
        Account account = account(username, null);
        check(account.password.equals(password), Code.WRONG_PASSWORD);
        logout();
        me = username;
    }

    /** Logging out leaves the conversation on screen. */
    public static void logout() {
        if (me != null) {
            accounts.get(me).active = null;
        }
        me = null;
    }

    public static UserInfo myInfo() {
        return me == null ? null : accounts.get(me).info.copy();
    }

    public static void updatePassword(String oldPassword, String newPassword) {
        Account account = self();
        check(account.password.equals(oldPassword), Code.WRONG_PASSWORD);
        check(!TextUtils.isEmpty(newPassword), Code.INVALID);
        account.password = newPassword;
    }

    public static void updateAvatar(File file) {
        self().info.setAvatar(store(file));
    }

    public static void updateMyInfo(UserInfo info) {
        check(info != null, Code.INVALID);
        self().info.copyFrom(info);
    }

    // ---- media files

    /** Uploads a file to the server and returns its media id. */
    public static String store(File file) {
        check(file != null && file.isFile(), Code.NO_FILE);
        String mediaId = UUID.randomUUID() + "-" + file.getName();
        copy(file, mediaFile(mediaId));
        return mediaId;
    }

    static File mediaFile(String mediaId) {
        return new File(dir, "server/" + mediaId);
    }

    static File cacheFile(String mediaId) {
        return me == null ? null : new File(dir, me + "/" + mediaId);
    }

    /** Downloads a media file into the logged-in account's cache. */
    public static File download(String mediaId) {
        self();
        check(mediaId != null && mediaFile(mediaId).isFile(), Code.NO_FILE);
        File file = cacheFile(mediaId);
        if (!file.isFile()) {
            copy(mediaFile(mediaId), file);
        }
        return file;
    }

    static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    static void copy(File from, File to) {
        try {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new Fail(Code.NO_FILE);
        }
    }

    // ---- friends and blacklist

    public static void invite(String username, String appKey, String reason) {
        Account account = self();
        Account other = account(username, appKey);
        check(other != account, Code.INVALID);
        check(!account.friends.contains(username), Code.ALREADY_FRIEND);
        check(!other.blacklist.contains(me), Code.BLACKLISTED);
        other.invitations.put(me, reason);
        post(new ContactNotifyEvent(ContactNotifyEvent.Type.invite_received, me, APP_KEY, reason));
    }

    public static void answer(String username, String appKey, boolean accept, String reason) {
        Account account = self();
        Account other = account(username, appKey);
        check(account.invitations.containsKey(username), Code.NO_INVITATION);
        account.invitations.remove(username);
        if (accept) {
            account.friends.add(username);
            other.friends.add(me);
        }
        post(new ContactNotifyEvent(accept ? ContactNotifyEvent.Type.invite_accepted
                : ContactNotifyEvent.Type.invite_declined, me, APP_KEY, accept ? "" : reason));
    }

    static Account friendOf(String username) {
        Account account = self();
        check(account.friends.contains(username), Code.NOT_FRIEND);
        return account;
    }

    static void removeFriend(String username) {
        friendOf(username).friends.remove(username);
        accounts.get(username).friends.remove(me);
        post(new ContactNotifyEvent(ContactNotifyEvent.Type.contact_deleted, me, APP_KEY, ""));
    }

    public static List<UserInfo> friends() {
        return infos(self().friends);
    }

    public static void blacklist(List<String> usernames, String appKey, boolean add) {
        Account account = self();
        check(usernames != null && !usernames.isEmpty(), Code.INVALID);
        for (String username : usernames) {
            check(account(username, appKey) != account, Code.INVALID);
        }
        for (String username : usernames) {
            flag(account.blacklist, username, add ? 1 : 0);
        }
    }

    public static List<UserInfo> blacklist() {
        return infos(self().blacklist);
    }

    // ---- conversations and messages

    static Conversation find(String owner, ConversationType type, Object key) {
        for (Conversation conversation : accounts.get(owner).conversations) {
            if (conversation.type == type && conversation.key.equals(key)) {
                return conversation;
            }
        }
        return null;
    }

    static Conversation open(String owner, ConversationType type, Object key, Object target) {
        Conversation conversation = find(owner, type, key);
        if (conversation == null) {
            conversation = new Conversation(owner, type, key, target);
            accounts.get(owner).conversations.add(conversation);
        }
        return conversation;
    }

    /** Finds, or with create opens, a conversation of the logged-in account; null if it can't. */
    public static Conversation conversation(ConversationType type, String username, String appKey, long id,
                                            boolean create) {
        return orNull(() -> {
            self();
            Object key = type == ConversationType.single ? username : (Object) id;
            if (!create) {
                return find(me, type, key);
            }
            return open(me, type, key, type == ConversationType.single ? account(username, appKey).info
                    : type == ConversationType.group ? group(id) : room(id));
        });
    }

    /** Single and group conversations, or else chat room ones, latest first. */
    public static List<Conversation> conversations(boolean chatRooms) {
        List<Conversation> list = new ArrayList<>();
        Account account = viewer();
        if (account != null) {
            for (Conversation conversation : account.conversations) {
                if ((conversation.type == ConversationType.chatroom) == chatRooms) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(latest(b), latest(a)));
        return list;
    }

    static long latest(Conversation conversation) {
        Message message = conversation.getLatestMessage();
        return message == null ? 0 : message.createTime;
    }

    public static int unreadCount() {
        int count = 0;
        for (Conversation conversation : conversations(false)) {
            count += conversation.unReadMsgCnt;
        }
        return count;
    }

    public static boolean deleteConversation(ConversationType type, Object key) {
        Account account = viewer();
        return account != null && account.conversations.remove(find(me, type, key));
    }

    /** Messages arriving in the conversation on screen are not counted as unread. */
    public static void enter(ConversationType type, Object key) {
        Account account = viewer();
        if (account != null) {
            account.active = type == null ? null : type + ":" + key;
        }
    }

    public static void send(Message message, MessageSendingOptions options) {
        call(message.onSendComplete != null ? message.onSendComplete : IGNORE, () -> deliver(message, options));
    }

    static void deliver(Message message, MessageSendingOptions options) {
        Account account = self();
        Conversation conversation = message.conversation;
        check(conversation.owner.equals(me) && message.direct == MessageDirect.send
                && message.serverMessageId == null, Code.INVALID);
        message.status = MessageStatus.send_fail;
        List<String> to = new ArrayList<>();
        if (conversation.type == ConversationType.single) {
            check(!accounts.get(conversation.key).blacklist.contains(me), Code.BLACKLISTED);
            to.add((String) conversation.key);
        } else if (conversation.type == ConversationType.group) {
            GroupInfo group = member((Long) conversation.key);
            check(!group.silenced.contains(me), Code.SILENCED);
            for (String username : group.members) {
                if (!username.equals(me) && !accounts.get(username).blockedGroups.contains(group.groupID)) {
                    to.add(username);
                }
            }
        } else {
            ChatRoomInfo room = room((Long) conversation.key);
            check(room.members.contains(me), Code.NOT_IN_ROOM);
            for (String username : room.members) {
                if (!username.equals(me)) {
                    to.add(username);
                }
            }
        }
        if (message.content instanceof MediaContent) {
            ((MediaContent) message.content).upload();
        }
        message.serverMessageId = nextServerMessageId++;
        message.createTime = System.currentTimeMillis();
        message.status = MessageStatus.send_success;
        message.needReadReceipt = options != null && options.isNeedReadReceipt();
        message.unReceiptCount = to.size();
        boolean single = conversation.type == ConversationType.single;
        for (String username : to) {
            receive(username, conversation.type, single ? me : conversation.key, single ? account.info : conversation.target,
                    message.content.copyForReceiver(), message.serverMessageId);
        }
    }

    /** Puts a received message into owner's conversation and raises its event. */
    static void receive(String owner, ConversationType type, Object key, Object target, MessageContent content,
                        long serverMessageId) {
        Conversation conversation = open(owner, type, key, target);
        Message copy = conversation.add(content, accounts.get(me).info, MessageDirect.receive, MessageStatus.receive_success);
        copy.serverMessageId = serverMessageId;
        if (!(owner.equals(me) && (type + ":" + key).equals(accounts.get(owner).active))) {
            conversation.unReadMsgCnt++;
        }
        post(type == ConversationType.chatroom ? new ChatRoomMessageEvent(Collections.singletonList(copy))
                : new MessageEvent(copy));
    }

    /** The other accounts' copies of a sent message, or the original of a received one. */
    static List<Message> copies(Message message) {
        List<Message> copies = new ArrayList<>();
        for (Account account : accounts.values()) {
            for (Conversation conversation : account.conversations) {
                for (Message other : conversation.messages) {
                    if (other != message && message.serverMessageId != null
                            && message.serverMessageId.equals(other.serverMessageId)) {
                        copies.add(other);
                    }
                }
            }
        }
        return copies;
    }

    public static void forward(Message message, Conversation to, MessageSendingOptions options) {
        self();
        check(message != null, Code.NO_MESSAGE);
        check(to != null && to.owner.equals(me), Code.INVALID);
        deliver(to.createSendMessage(message.content), options);
    }

    static void retract(Message message) {
        self();
        check(message != null, Code.NO_MESSAGE);
        check(message.direct == MessageDirect.send && message.conversation.owner.equals(me)
                && message.serverMessageId != null, Code.NOT_ALLOWED);
        check(System.currentTimeMillis() - message.createTime <= RETRACT_LIMIT, Code.RETRACT_TIMEOUT);
        message.content = new PromptContent("你撤回了一条消息");
        for (Message copy : copies(message)) {
            copy.content = new PromptContent(name(me) + " 撤回了一条消息");
            post(new MessageRetractEvent(copy.conversation, copy));
        }
    }

    static void markRead(Message message) {
        self();
        if (message.haveRead) {
            return;
        }
        message.haveRead = true;
        for (Message original : copies(message)) {
            if (original.direct == MessageDirect.send) {
                original.unReceiptCount = Math.max(0, original.unReceiptCount - 1);
                if (original.needReadReceipt) {
                    post(new MessageReceiptStatusChangeEvent(Collections.singletonList(
                            new MessageReceiptStatusChangeEvent.MessageReceiptMeta(original.serverMessageId,
                                    original.unReceiptCount, System.currentTimeMillis()))));
                }
            }
        }
    }

    /**
     * Only the checks are made here and nothing reaches the other user, whereas the SDK delivers
     * the command and raises a CommandNotificationEvent on the receiver's side.
     */
    public static void command(String username, String appKey, String content) {
        self();
        check(content != null, Code.INVALID);
        check(!account(username, appKey).blacklist.contains(me), Code.BLACKLISTED);
    }

    /**
     * As with command, only the membership and content checks are made, and no member receives
     * anything.
     */
    public static void groupCommand(long groupId, String content) {
        member(groupId);
        check(content != null, Code.INVALID);
    }

    // ---- groups

    static GroupInfo group(long id) {
        GroupInfo group = groups.get(id);
        check(group != null, Code.NO_GROUP);
        return group;
    }

    public static GroupInfo groupInfo(long id) {
        self();
        return group(id);
    }

    static GroupInfo member(long id) {
        self();
        GroupInfo group = group(id);
        check(group.members.contains(me), Code.NOT_MEMBER);
        return group;
    }

    /** A group the logged-in account owns or is an admin of. */
    static GroupInfo managed(long id) {
        GroupInfo group = member(id);
        check(me.equals(group.owner) || group.keepers.contains(me), Code.NOT_ALLOWED);
        return group;
    }

    static GroupInfo owned(long id) {
        GroupInfo group = member(id);
        check(me.equals(group.owner), Code.NOT_ALLOWED);
        return group;
    }

    /** The usernames of users, each of whom must be a member of group. */
    static List<String> memberNames(GroupInfo group, List<UserInfo> users) {
        check(users != null && !users.isEmpty(), Code.INVALID);
        List<String> names = new ArrayList<>();
        for (UserInfo user : users) {
            check(user != null && group.members.contains(user.userName), Code.NOT_MEMBER);
            names.add(user.userName);
        }
        return names;
    }

    /** Adds an event notice to the group conversation of every member and of users. */
    static void notice(GroupInfo group, EventNotificationType type, List<String> users, String text) {
        Set<String> to = new LinkedHashSet<>(group.members);
        to.addAll(users);
        List<String> names = new ArrayList<>();
        for (String username : users) {
            names.add(name(username));
        }
        MessageContent content = new EventNotificationContent(type, new ArrayList<>(users), TextUtils.join("、", names) + text);
        long serverMessageId = nextServerMessageId++;
        for (String username : to) {
            receive(username, ConversationType.group, group.groupID, group, content, serverMessageId);
        }
    }

    public static long createGroup(String name, String description, GroupBasicInfo.Type type) {
        self();
        check(!TextUtils.isEmpty(name), Code.INVALID);
        GroupInfo group = new GroupInfo(nextGroupId++, name, description, type, me);
        groups.put(group.groupID, group);
        return group.groupID;
    }

    public static List<Long> groupIds() {
        self();
        List<Long> ids = new ArrayList<>();
        for (GroupInfo group : groups.values()) {
            if (group.members.contains(me)) {
                ids.add(group.groupID);
            }
        }
        return ids;
    }

    public static void dissolve(long id) {
        GroupInfo group = owned(id);
        notice(group, EventNotificationType.group_dissolved, Collections.singletonList(me), " 解散了群组");
        groups.remove(id);
    }

    static <T> List<T> page(List<T> list, int start, int count) {
        check(start >= 0 && count >= 0, Code.INVALID);
        int from = Math.min(start, list.size());
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), (long) from + count)));
    }

    public static List<GroupBasicInfo> publicGroups(String appKey, int start, int count) {
        self();
        check(appKey == null || appKey.isEmpty() || APP_KEY.equals(appKey), Code.INVALID);
        List<GroupBasicInfo> list = new ArrayList<>();
        for (GroupInfo group : groups.values()) {
            if (group.type == GroupBasicInfo.Type.public_group) {
                list.add(group);
            }
        }
        return page(list, start, count);
    }

    /** Asks the owner and admins of a public group, through a GroupApprovalEvent, to let the account in. */
    public static void applyJoin(long id, String reason) {
        self();
        GroupInfo group = group(id);
        check(group.type == GroupBasicInfo.Type.public_group, Code.NOT_PUBLIC);
        check(!group.members.contains(me), Code.ALREADY_MEMBER);
        post(new GroupApprovalEvent(nextEventId++, GroupApprovalEvent.Type.apply_join_group, me, id, reason,
                Collections.singletonList(me)));
    }

    public static void approve(List<GroupApprovalEvent> events) {
        check(events != null && !events.isEmpty(), Code.INVALID);
        for (GroupApprovalEvent event : events) {
            managed(event.getGid());
            check(!handledApprovals.contains(event.getEventId()), Code.HANDLED);
        }
        for (GroupApprovalEvent event : events) {
            handledApprovals.add(event.getEventId());
            GroupInfo group = group(event.getGid());
            List<String> added = new ArrayList<>();
            for (String username : event.getApprovalUsernames()) {
                if (group.members.add(username)) {
                    added.add(username);
                }
            }
            if (!added.isEmpty()) {
                notice(group, EventNotificationType.group_member_added, added, " 加入了群聊");
            }
        }
    }

    public static void refuse(GroupApprovalEvent event, String username, String appKey) {
        managed(event.getGid());
        check(event.getApprovalUsernames().contains(account(username, appKey).info.userName), Code.INVALID);
        check(handledApprovals.add(event.getEventId()), Code.HANDLED);
    }

    static void leave(GroupInfo group, List<String> usernames) {
        group.members.removeAll(usernames);
        group.keepers.removeAll(usernames);
        group.silenced.removeAll(usernames);
    }

    /** The owner can't leave; he hands the group over or dissolves it. */
    public static void exitGroup(long id) {
        GroupInfo group = member(id);
        check(!me.equals(group.owner), Code.NOT_ALLOWED);
        notice(group, EventNotificationType.group_member_exit, Collections.singletonList(me), " 退出了群聊");
        leave(group, Collections.singletonList(me));
    }

    public static void addMembers(long id, String appKey, List<String> usernames) {
        GroupInfo group = member(id);
        check(usernames != null && !usernames.isEmpty(), Code.INVALID);
        for (String username : usernames) {
            check(!group.members.contains(account(username, appKey).info.userName), Code.ALREADY_MEMBER);
        }
        group.members.addAll(usernames);
        notice(group, EventNotificationType.group_member_added, usernames, " 加入了群聊");
    }

    public static void removeMembers(long id, String appKey, List<String> usernames) {
        GroupInfo group = managed(id);
        check(usernames != null && !usernames.isEmpty(), Code.INVALID);
        for (String username : usernames) {
            check(group.members.contains(account(username, appKey).info.userName), Code.NOT_MEMBER);
            check(!username.equals(group.owner) && !username.equals(me), Code.NOT_ALLOWED);
        }
        notice(group, EventNotificationType.group_member_removed, usernames, " 被移出群聊");
        leave(group, usernames);
    }

    public static List<GroupMemberInfo> members(long id) {
        GroupInfo group = groupInfo(id);
        List<GroupMemberInfo> members = new ArrayList<>();
        for (String username : group.members) {
            members.add(new GroupMemberInfo(group, username));
        }
        return members;
    }

    public static List<GroupInfo> blockedGroups() {
        List<GroupInfo> list = new ArrayList<>();
        for (Long id : self().blockedGroups) {
            if (groups.containsKey(id)) {
                list.add(groups.get(id));
            }
        }
        return list;
    }

    // ---- chat rooms

    static ChatRoomInfo room(long id) {
        ChatRoomInfo room = rooms.get(id);
        check(room != null, Code.NO_ROOM);
        return room;
    }

    public static List<ChatRoomInfo> roomsOfApp(int start, int count) {
        self();
        return page(new ArrayList<>(rooms.values()), start, count);
    }

    public static List<ChatRoomInfo> roomsOfUser() {
        self();
        List<ChatRoomInfo> list = new ArrayList<>();
        for (ChatRoomInfo room : rooms.values()) {
            if (room.members.contains(me)) {
                list.add(room);
            }
        }
        return list;
    }

    public static List<ChatRoomInfo> roomInfos(Set<Long> ids) {
        self();
        check(ids != null && !ids.isEmpty(), Code.INVALID);
        List<ChatRoomInfo> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(room(id));
        }
        return list;
    }

    public static Conversation enterRoom(long id) {
        self();
        ChatRoomInfo room = room(id);
        room.members.add(me);
        return open(me, ConversationType.chatroom, id, room);
    }

    public static void leaveRoom(long id) {
        self();
        check(room(id).members.remove(me), Code.NOT_IN_ROOM);
    }

    // ---- events

    public static void addReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Calls each receiver's onEvent, or on the main thread its onEventMainThread, taking the event. */
    static void post(Object event) {
        for (Object receiver : new ArrayList<>(receivers)) {
            for (Method method : receiver.getClass().getMethods()) {
                if (method.getParameterTypes().length != 1 || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                if (method.getName().equals("onEvent")
                        || method.getName().equals("onEventMainThread") && Looper.myLooper() == Looper.getMainLooper()) {
                    deliverEvent(method, receiver, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    new Handler(Looper.getMainLooper()).post(() -> deliverEvent(method, receiver, event));
                }
            }
        }
    }

    static void deliverEvent(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }
}
