// Stand-in for the IM SDK's chat room manager, which no registry serves: the rooms and who is in
// them live in the in-memory server (model.ImServer).
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.api.BasicCallback;

import java.util.List;
import java.util.Set;

public class ChatRoomManager {
    public static void getChatRoomListByApp(int start, int count, RequestCallback<List<ChatRoomInfo>> callback) {
        ImServer.call(callback, () -> ImServer.roomsOfApp(start, count));
    }

    public static void getChatRoomListByUser(RequestCallback<List<ChatRoomInfo>> callback) {
        ImServer.call(callback, ImServer::roomsOfUser);
    }

    public static void getChatRoomInfos(Set<Long> roomIds, RequestCallback<List<ChatRoomInfo>> callback) {
        ImServer.call(callback, () -> ImServer.roomInfos(roomIds));
    }

    public static void enterChatRoom(long roomId, RequestCallback<Conversation> callback) {
        ImServer.call(callback, () -> ImServer.enterRoom(roomId));
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        ImServer.call(callback, () -> ImServer.leaveRoom(roomId));
    }
}
