/*
 * Tests of the JPush IM module that call it the way its host does. Each test gets a new module and
 * three new user names. setUp passes one recording callback per event to setup and registers the
 * three users. The helpers form a chain: invoke finds @JSMethod methods by name by reflection,
 * replies collects what the callback receives, call demands exactly one reply, and ok or fails
 * checks its errorCode. Tests switch users with login on the same module, so a shared history is
 * seen from each side in turn. The events map keeps every pushed payload for the last() checks.
 */
package uni.dcloud.io.uniplugin_jpushim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in driven as its host drives it: methods called by name with JSON arguments and
 * callbacks, over the in-memory IM stand-in. The stand-in's accounts live for the whole run, so
 * each test takes new user names ($a, $b, $c in the arguments).
 */
@RunWith(RobolectricTestRunner.class)
public class JPushIMWXModuleTest {
    /**
     * Fixed image bytes used as avatar and image content; the original-avatar download must return
     * them byte for byte.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Passed to setup by position, so this order must match setup's callback parameters; the names
     * are only keys of the events map.
     */
    static final String[] EVENTS = {"receiveMessage", "receiptMessage", "clickMessageNotification",
            "loginStateChanged", "sendMessageResponse", "friendInvitation", "applyJoinGroup", "retractMessage",
            "groupAdminReject", "groupAdminApproval", "chatRoomMessage"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new test instance for each test, so each test has its own module and event
     * lists.
     */
    private final JPushIMWXModule module = new JPushIMWXModule();
    private final Map<String, List<Object>> events = new HashMap<>();
    /**
     * The nanoTime digits contain no letter a, so replacing 'a' changes only the prefix: "a123"
     * becomes "b123" and "c123".
     */
    private final String a = "a" + System.nanoTime();
    private final String b = a.replace('a', 'b');
    private final String c = a.replace('a', 'c');

    @Before
    public void setUp() throws Exception {
        // The module gets its WXSDKInstance before setup is called.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        Object[] callbacks = new Object[EVENTS.length];
        for (int i = 0; i < EVENTS.length; i++) {
            List<Object> received = new ArrayList<>();
            events.put(EVENTS[i], received);
            // Each event's callback appends its payload to that event's own list.
            callbacks[i] = (JSCallback) received::add;
        }
        invoke("setup", callbacks);
        for (String user : new String[]{"$a", "$b", "$c"}) {
            // Registration runs again for every test because the names are new each time. ok swaps
            // the placeholders, so the nickname becomes "昵称" plus the real name, which
            // conversations expects.
            ok("userRegister", "{username:'" + user + "',password:'pw',nickname:'昵称" + user + "'}");
        }
    }

    private void invoke(String method, Object... args) throws Exception {
        for (Method m : JPushIMWXModule.class.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)) {
                m.invoke(module, args);
            }
        }
    }

    /**
     * Collects the callback's replies made before the call returns. A null json passes only the
     * callback; otherwise the JSONObject comes first and the callback second.
     */
    private List<Object> replies(String method, String json) throws Exception {
        List<Object> replies = new ArrayList<>();
        JSCallback callback = replies::add;
        if (json == null) {
            invoke(method, callback);
        } else {
            // The placeholders are replaced before parsing, so they also work inside values such
            // as 'x$a'. fastjson accepts the single quotes and unquoted keys used throughout.
            invoke(method, JSON.parseObject(json.replace("$a", a).replace("$b", b).replace("$c", c)), callback);
        }
        return replies;
    }

    private JSONObject call(String method, String json) throws Exception {
        List<Object> replies = replies(method, json);
        // Exactly one reply is required; the message shows the whole list when the count differs.
        assertEquals(method + replies, 1, replies.size());
        return (JSONObject) replies.get(0);
    }

    private JSONObject ok(String method, String json) throws Exception {
        JSONObject reply = call(method, json);
        // An errorCode of 0 means success; getIntValue also yields 0 when the key is absent.
        assertEquals(method + reply, 0, reply.getIntValue("errorCode"));
        return reply;
    }

    private void fails(int code, String method, String json) throws Exception {
        // Checks the exact error code, not just that it is nonzero.
        assertEquals(method, code, call(method, json).getIntValue("errorCode"));
    }

    private void login(String user) throws Exception {
        ok("userLogin", "{username:'" + user + "',password:'pw'}");
    }

    /**
     * The newest payload of an event; with none received, get(-1) throws.
     */
    private JSONObject last(String event) {
        List<Object> received = events.get(event);
        return (JSONObject) received.get(received.size() - 1);
    }

    /**
     * Files go into the TemporaryFolder, which is removed after each test. newFile throws on a
     * name reused within one test.
     */
    private String file(String name, byte[] content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content);
        return file.getPath();
    }

    /**
     * One key's string value from each element, in array order.
     */
    private List<String> column(JSONArray array, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            values.add(array.getJSONObject(i).getString(key));
        }
        return values;
    }

    @Test
    public void users() throws Exception {
        // a taken name, a wrong password, an unknown user: each is reported as a failure with its message
        for (JSONObject failed : Arrays.asList(call("userRegister", "{username:'$a',password:'x'}"),
                call("userLogin", "{username:'$a',password:'bad'}"), call("userLogin", "{username:'x$a',password:'pw'}"))) {
            assertNotEquals(failed.toString(), 0, failed.getIntValue("errorCode"));
            assertFalse(failed.toString(), failed.getString("errorMsg").isEmpty());
        }
        login(a);
        assertEquals(a, ok("getMyInfo", null).getJSONObject("data").getString("username"));
        ok("updateMyInfo", "{nickname:'小明',gender:'male',extras:{city:'北京'}}");
        JSONObject me = ok("getUserInfo", "{username:'$a'}").getJSONObject("data");
        assertEquals("小明", me.getString("nickname"));
        assertEquals("male", me.getString("gender"));
        assertEquals("北京", me.getJSONObject("extras").getString("city"));
        // After the password change, only the new password logs in.
        ok("updateMyPassword", "{oldPwd:'pw',newPwd:'pw2'}");
        ok("logout", null);
        ok("userLogin", "{username:'$a',password:'pw2'}");
        ok("updateMyAvatar", "{imgPath:'" + file("me.png", PNG) + "'}");
        login(b);
        // Another user can fetch the avatar: the thumbnail only has to exist, while the original
        // must match the uploaded bytes.
        assertTrue(new File(ok("downloadThumbUserAvatar", "{username:'$a'}").getJSONObject("data").getString("filePath")).isFile());
        String big = ok("downloadOriginalUserAvatar", "{username:'$a'}").getJSONObject("data").getString("filePath");
        assertArrayEquals(PNG, Files.readAllBytes(new File(big).toPath()));
    }

    @Test
    public void messages() throws Exception {
        login(a);
        String toB = "{type:'single',username:'$b',";
        assertEquals("你好", ok("sendTextMessage", toB + "text:'你好',extras:{k:'v'}}").getJSONObject("data").getString("messageString"));
        ok("sendImageMessage", toB + "path:'" + file("p.png", PNG) + "'}");
        ok("sendVoiceMessage", toB + "path:'" + file("v.mp3", new byte[]{1, 2}) + "',extras:{duration:3}}");
        ok("sendFileMessage", toB + "path:'" + file("d.txt", "文档".getBytes(StandardCharsets.UTF_8)) + "',fileName:'d.txt'}");
        ok("sendLocationMessage", toB + "latitude:39.9,longitude:116.4,scale:15,address:'北京'}");
        // The custom message's id is kept so it can be retracted next.
        String custom = ok("sendCustomMessage", toB + "customObject:{k:'v'}}").getJSONObject("data").getString("messageId");
        ok("retractMessage", toB + "messageId:'" + custom + "'}");
        ok("forwardMessage", toB + "messageId:'1',toUsername:'$c'}");
        ok("sendSingleTransCommand", "{username:'$b',content:'refresh'}");

        login(b);
        String fromA = "{type:'single',username:'$a',";
        // A limit of -1 returns the whole conversation. The retracted custom message stays as a
        // prompt, and the forward to c and the transparent command add nothing here.
        JSONArray history = ok("getHistoryMessages", fromA + "from:0,limit:-1}").getJSONArray("data");
        assertEquals(Arrays.asList("text", "image", "voice", "file", "location", "prompt"), column(history, "messageType"));
        assertEquals("v", history.getJSONObject(0).getJSONObject("extras").getString("k"));
        assertEquals(a, history.getJSONObject(0).getJSONObject("fromUser").getString("username"));
        // Seen from b's side, a's message has isSend false.
        assertFalse(history.getJSONObject(0).getBoolean("isSend"));
        // From 0 with limit 1 gives the entry listed last in the full history.
        assertEquals("prompt", ok("getHistoryMessages", fromA + "from:0,limit:1}").getJSONArray("data").getJSONObject(0).getString("messageType"));
        // Ids follow the sending order from 1, so '4' is the file message and '3' the voice
        // message.
        String path = ok("downloadFile", fromA + "messageId:'4'}").getJSONObject("data").getString("filePath");
        assertEquals("文档", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(ok("downloadVoiceFile", fromA + "messageId:'3'}").getJSONObject("data").getString("filePath")).isFile());
        ok("setMessageHaveRead", fromA + "id:'1'}");
        assertTrue(ok("getMessageById", fromA + "messageId:'1'}").getJSONObject("data").getBoolean("flag"));
        ok("deleteMessageById", fromA + "messageId:'1'}");
        // Deleting message 1 leaves five of the six entries.
        assertEquals(5, ok("getHistoryMessages", fromA + "from:0,limit:-1}").getJSONArray("data").size());

        login(c);
        // c's conversation with a starts with the forwarded copy of message 1's text.
        assertEquals("你好", ok("getHistoryMessages", fromA + "from:0,limit:-1}").getJSONArray("data").getJSONObject(0).getString("messageString"));
    }

    @Test
    public void conversations() throws Exception {
        login(a);
        ok("sendTextMessage", "{type:'single',username:'$b',text:'一'}");
        ok("sendTextMessage", "{type:'single',username:'$b',text:'二'}");
        // The new conversation's title is c's nickname from setUp.
        assertEquals("昵称" + c, ok("createConversation", "{type:'single',username:'$c'}").getJSONObject("data").getString("title"));
        login(b);
        // The unread count is a bare number, not an errorCode envelope, so replies is read
        // directly; the same holds for getConversations and exitConversation.
        assertEquals(2, replies("getAllUnreadCount", null).get(0));
        String withA = "{type:'single',username:'$a'}";
        JSONObject conversation = ok("getConversation", withA).getJSONObject("data");
        assertEquals(2, conversation.getIntValue("unreadCount"));
        assertEquals("二", conversation.getJSONObject("latestMessage").getString("messageString"));
        assertEquals(Arrays.asList(a), column((JSONArray) replies("getConversations", null).get(0), "username"));
        ok("enterConversation", withA);
        assertEquals("已退出会话", replies("exitConversation", null).get(0));
        ok("resetUnreadMessageCount", withA);
        assertEquals(0, replies("getAllUnreadCount", null).get(0));
        List<Object> answers = new ArrayList<>();
        // Called directly with a user name and two callbacks; answers collects from both calls in
        // order.
        module.skipToSingleChat(a, answers::add, answers::add);
        module.getSingleConversation(a, answers::add, answers::add);
        assertEquals("昵称" + a, ((JSONObject) answers.get(0)).getJSONObject("data").getString("title"));
        assertEquals(0, ((JSONObject) answers.get(1)).getIntValue("errorCode"));
        ok("deleteConversation", withA);
        // After deletion the conversation counts as unknown, which is code 2, as in
        // pluginErrorCodes.
        fails(2, "getConversation", withA);
    }

    @Test
    public void friends() throws Exception {
        login(a);
        ok("sendInvitationRequest", "{username:'$b',reason:'加个好友'}");
        login(c);
        ok("sendInvitationRequest", "{username:'$b',reason:'认识一下'}");
        login(b);
        ok("acceptInvitation", "{username:'$a'}");
        ok("declineInvitation", "{username:'$c',reason:'不认识'}");
        // Accepting an invitation that was already declined fails.
        assertNotEquals(0, call("acceptInvitation", "{username:'$c'}").getIntValue("errorCode"));
        ok("updateFriendNoteName", "{username:'$a',noteName:'老同学'}");
        // Only the note text of a changes; appKey is passed empty.
        ok("updateFriendNoteText", "{username:'$a',appKey:'',noteText:'大学同学'}");
        JSONObject friend = ok("getFriends", null).getJSONArray("data").getJSONObject(0);
        assertEquals(Arrays.asList(a, "老同学", "大学同学"), Arrays.asList(friend.getString("username"),
                friend.getString("noteName"), friend.getString("noteText")));
        ok("removeFromFriendList", "{username:'$a'}");
        assertEquals(0, ok("getFriends", null).getJSONArray("data").size());
    }

    @Test
    public void groups() throws Exception {
        login(a);
        String id = ok("createGroup", "{name:'同学群',desc:'大学同学'}").getString("data");
        // Carries both groupId and id, since the methods read different keys; substring(1) drops
        // the brace to splice these keys into another object.
        String group = "{groupId:'" + id + "',id:'" + id + "',";
        ok("addGroupMembers", group + "usernameArray:['$b','$c']}");
        assertTrue(ok("getGroupIds", null).getJSONArray("data").contains(id));
        ok("updateGroupInfo", group + "newName:'新群名',newDesc:'新介绍'}");
        JSONObject info = ok("getGroupInfo", group + "}").getJSONObject("data");
        // The member count comes back as "3": the owner plus the two added members.
        assertEquals(Arrays.asList("新群名", "新介绍", a, "3"), Arrays.asList(info.getString("name"),
                info.getString("desc"), info.getString("owner"), info.getString("memberCount")));
        ok("addGroupAdmins", group + "usernames:['$b']}");
        // Members list in the order owner, admin, member once b is made admin.
        assertEquals(Arrays.asList("owner", "admin", "member"),
                column(ok("getGroupMembers", group + "}").getJSONArray("data"), "memberType"));
        ok("removeGroupAdmins", group + "usernames:['$b']}");
        ok("setGroupNickname", group + "username:'$c',nickName:'小c'}");
        ok("sendTextMessage", "{type:'group'," + group.substring(1) + "text:'大家好'}");
        ok("setGroupMemberSilence", group + "username:'$c',isSilence:true}");
        assertTrue(ok("isSilenceMember", group + "username:'$c'}").getJSONObject("data").getBoolean("isSilence"));
        // The silenced list reports c under the group nickname set above.
        assertEquals("小c", ok("groupSilenceMembers", group + "}").getJSONArray("data").getJSONObject(0).getString("groupNickname"));

        login(c);
        // c, now silenced, cannot send to the group.
        assertNotEquals(0, call("sendCustomMessage", "{type:'group'," + group.substring(1) + "customObject:{}}").getIntValue("errorCode"));
        JSONArray history = ok("getHistoryMessages", "{type:'group'," + group.substring(1) + "from:0,limit:-1}").getJSONArray("data");
        assertTrue(column(history, "messageString").contains("大家好"));
        // The silencing shows in the group history as an event entry.
        assertTrue(column(history, "eventType").contains("group_member_keep_silence"));
        ok("blockGroupMessage", group + "isBlock:true}");
        assertTrue(ok("isGroupBlocked", group + "}").getBoolean("data"));
        assertEquals(1, ok("getBlockedGroupList", null).getJSONArray("data").size());
        ok("exitGroup", group + "}");

        login(a);
        ok("changeGroupType", group + "type:'public'}");
        // Only after the change to public is the group listed among public groups.
        assertTrue(column(ok("getPublicGroupInfos", "{start:'0',count:'100'}").getJSONArray("data"), "id").contains(id));
        ok("transferGroupOwner", group + "username:'$b'}");
        login(b);
        // b, the new owner, removes a and then dissolves the group, after which its info cannot be
        // fetched.
        ok("removeGroupMembers", group + "usernameArray:['$a']}");
        ok("dissolveGroup", group + "}");
        assertNotEquals(0, call("getGroupInfo", group + "}").getIntValue("errorCode"));
    }

    @Test
    public void chatRooms() throws Exception {
        login(a);
        String roomId = ok("getChatRoomInfoListOfApp", "{start:0,count:10}").getJSONArray("data").getJSONObject(0).getString("roomId");
        // Carries both roomId and roomIds, since the room methods read different keys.
        String room = "{roomId:'" + roomId + "',roomIds:['" + roomId + "']}";
        assertEquals("chatRoom", ok("enterChatRoom", room).getJSONObject("data").getJSONObject("conversation").getString("type"));
        assertEquals(roomId, ok("getChatRoomInfoListOfUser", null).getJSONArray("data").getJSONObject(0).getString("roomId"));
        assertEquals(1, ok("getChatRoomInfoListById", room).getJSONArray("data").size());
        assertEquals("admin", ok("getChatRoomOwner", room).getJSONObject("data").getString("owner"));
        assertEquals(1, ok("getChatRoomConversationList", null).getJSONArray("data").size());
        // Leaving succeeds with errorCode 0 and this message, and the user's room list then
        // empties.
        assertEquals("已离开聊天室", ok("exitChatRoom", room).getString("errorMsg"));
        assertEquals(0, ok("getChatRoomInfoListOfUser", null).getJSONArray("data").size());
    }

    @Test
    public void chatRoomParameterErrors() throws Exception {
        login(a);
        // A missing count, missing or unusable room ids such as '房间', and a missing roomId are all
        // reported as code 1.
        fails(1, "getChatRoomInfoListOfApp", "{start:0}");
        fails(1, "getChatRoomInfoListById", "{}");
        fails(1, "getChatRoomInfoListById", "{roomIds:['房间']}");
        fails(1, "getChatRoomOwner", "{}");
        fails(1, "enterChatRoom", "{roomId:'房间'}");
        fails(1, "exitChatRoom", "{}");
    }

    @Test
    public void groupInfoFailures() throws Exception {
        login(a);
        String unknown = "{id:'1',";
        // Group id 1 is not a group a can change, so both updates fail.
        assertNotEquals(0, call("updateGroupAvatar", unknown + "imgPath:'" + file("g.png", PNG) + "'}").getIntValue("errorCode"));
        assertNotEquals(0, call("updateGroupInfo", unknown + "newName:'新群名'}").getIntValue("errorCode"));
    }

    @Test
    public void blacklist() throws Exception {
        String custom = "{type:'single',username:'$b',customObject:{k:'v'}}";
        login(b);
        ok("addUsersToBlacklist", "{usernameArray:['$a']}");
        assertEquals(a, ok("getBlacklist", null).getJSONArray("data").getJSONObject(0).getString("username"));
        login(a);
        // While b blacklists a, a can neither message b nor invite b.
        assertNotEquals(0, call("sendCustomMessage", custom).getIntValue("errorCode"));
        assertNotEquals(0, call("sendInvitationRequest", "{username:'$b',reason:''}").getIntValue("errorCode"));
        login(b);
        ok("removeUsersFromBlacklist", "{usernameArray:['$a']}");
        assertEquals(0, ok("getBlacklist", null).getJSONArray("data").size());
        login(a);
        // After b removes a from the blacklist, the same message goes through.
        ok("sendCustomMessage", custom);
    }

    @Test
    public void noDisturb() throws Exception {
        login(a);
        String id = ok("createGroup", "{name:'群',desc:''}").getString("data");
        ok("setNoDisturb", "{type:'single',username:'$b',isNoDisturb:true}");
        ok("setNoDisturb", "{type:'group',groupId:'" + id + "',isNoDisturb:true}");
        // The no-disturb flag is read back through the user and group info replies.
        assertTrue(ok("getUserInfo", "{username:'$b'}").getJSONObject("data").getBoolean("isNoDisturb"));
        assertTrue(ok("getGroupInfo", "{id:'" + id + "'}").getJSONObject("data").getBoolean("isNoDisturb"));
        ok("setNoDisturb", "{type:'single',username:'$b',isNoDisturb:false}");
        assertFalse(ok("getUserInfo", "{username:'$b'}").getJSONObject("data").getBoolean("isNoDisturb"));
    }

    @Test
    public void events() throws Exception {
        login(a);
        // Every message to b asks for a read receipt, which the receipt check below depends on.
        String toB = "{type:'single',username:'$b',messageSendingOptions:{needReadReceipt:true},";
        ok("sendTextMessage", toB + "text:'第一条'}");
        // A single send is recorded both as receiveMessage and as sendMessageResponse.
        assertEquals("第一条", last("receiveMessage").getString("messageString"));
        assertEquals("第一条", last("sendMessageResponse").getString("messageString"));
        ok("sendTextMessage", toB + "text:'第二条'}");
        ok("retractMessage", toB + "messageId:'1'}");
        // The retract event carries the retracted message as a prompt and names a as the
        // conversation's user.
        assertEquals("prompt", last("retractMessage").getJSONObject("retractedMessage").getString("messageType"));
        assertEquals(a, last("retractMessage").getJSONObject("conversation").getString("username"));
        ok("sendInvitationRequest", "{username:'$b',reason:'你好'}");
        assertEquals(Arrays.asList("invite_received", a, a), Arrays.asList(last("friendInvitation").getString("type"),
                last("friendInvitation").getString("fromUsername"), last("friendInvitation").getJSONObject("fromUser").getString("username")));

        login(b);
        ok("setMessageHaveRead", "{type:'single',username:'$a',id:'2'}");
        // After b reads message 2, the receipt event reports 0 unreceipted.
        assertEquals(0, last("receiptMessage").getJSONArray("receiptMessage").getJSONObject(0).getIntValue("unReceiptCount"));

        login(a);
        // The group is created public so that c can apply to join it.
        String id = ok("createGroup", "{name:'公开群',desc:'',groupType:'public'}").getString("data");
        ok("enterChatRoom", "{roomId:'20002'}");
        login(c);
        ok("applyJoinGroup", "{groupId:'" + id + "',reason:'想加入'}");
        // Read as a plain Map; its eventId is passed back when a processes the application.
        Map<?, ?> apply = (Map<?, ?>) events.get("applyJoinGroup").get(events.get("applyJoinGroup").size() - 1);
        assertEquals(c, ((JSONObject) apply.get("sendApplyUser")).getString("username"));
        assertEquals(true, apply.get("isInitiativeApply"));
        ok("enterChatRoom", "{roomId:'20002'}");
        ok("sendTextMessage", "{type:'chatRoom',roomId:'20002',text:'房间里的消息'}");
        // With both a and c in room 20002, c's message reaches the chatRoomMessage callback.
        assertEquals("房间里的消息", last("chatRoomMessage").getJSONObject("receiveChatRoomMessage")
                .getJSONArray("messageArray").getJSONObject(0).getString("messageString"));

        login(a);
        ok("processApplyJoinGroup", "{reason:'',isAgree:true,isRespondInviter:false,events:['" + apply.get("eventId") + "']}");
        assertEquals(2, ok("getGroupMembers", "{id:'" + id + "'}").getJSONArray("data").size());
        // Approval adds c, so the group has 2 members, and the newest receiveMessage is a
        // group_member_added event.
        assertEquals("group_member_added", last("receiveMessage").getString("eventType"));
    }

    @Test
    public void pluginErrorCodes() throws Exception {
        login(a);
        ok("sendTextMessage", "{type:'single',username:'$b',text:'x'}");
        String toB = "{type:'single',username:'$b',";
        // Code 1 covers bad arguments: a negative start, a voice message without duration, a
        // forward without toUsername, and an unknown group type. Code 2 covers an unknown user,
        // group or conversation. Code 3 covers an unknown message id, and code 4 a missing file.
        fails(1, "getHistoryMessages", toB + "from:-1,limit:2}");
        fails(1, "sendVoiceMessage", toB + "path:'x',extras:{}}");
        fails(1, "sendVoiceMessage", toB + "path:'x'}");
        fails(1, "forwardMessage", toB + "messageId:'1'}");
        fails(1, "createGroup", "{name:'g',desc:'',groupType:'secret'}");
        fails(2, "sendTextMessage", "{type:'single',username:'x$a',text:'x'}");
        fails(2, "getConversation", "{type:'group',groupId:'1'}");
        fails(2, "resetUnreadMessageCount", "{type:'single',username:'$c'}");
        fails(3, "setMessageHaveRead", toB + "id:'99'}");
        fails(3, "downloadFile", toB + "messageId:'1'}");
        fails(4, "sendImageMessage", toB + "path:'file:///no/such.png'}");
        fails(4, "sendFileMessage", toB + "path:'file:///no/such.txt'}");
        ok("logout", null);
        // After logout, calls that need a user return code 1.
        fails(1, "getMyInfo", null);
        fails(1, "updateMyInfo", "{nickname:'小明'}");
    }
}
