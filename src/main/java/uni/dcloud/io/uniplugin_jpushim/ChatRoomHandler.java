/*
 * Serves the chat-room calls made from the Weex JS bridge. Each static method checks its JSON
 * arguments, calls the JMessage ChatRoomManager or JMessageClient, and turns the result into a
 * JSON reply through JMessageUtils.handleResult. Bad or missing arguments are answered at once
 * with ERR_CODE_PARAMETER, and no SDK call is made. Most replies come back asynchronously from the
 * SDK. On code 0 the chat-room or conversation models are converted with JsonUtils.toJson; on any
 * other code the SDK's code and message are passed through unchanged. No state is kept between
 * calls apart from the constant codes and message.
 */
package uni.dcloud.io.uniplugin_jpushim;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ChatRoomHandler {
    /**
     * These codes go into the reply's errorCode field. Success is 0, the same value the SDK
     * callbacks report on success, so the else branches can forward SDK codes through the same
     * field.
     */
    static final int ERR_CODE_SUCCESS = 0;
    static final int ERR_CODE_PARAMETER = 1;
    static final int ERR_CODE_CONVERSATION = 2;
    static final int ERR_CODE_MESSAGE = 3;
    static final int ERR_CODE_FILE = 4;
    static final int ERR_CODE_PERMISSION = 5;


    static final String ERR_MSG_PARAMETER = "Parameters error";

    /**
     * Pages through the app's chat rooms: start and count are read as integers and handed straight
     * to getChatRoomListByApp. A missing key gives a null Integer whose unboxing throws
     * NullPointerException, which is why that exception is caught along with JSONException.
     */
    static void getChatRoomInfoListOfApp(JSONObject args, final JSCallback callback) {
        int start;
        int count;
        try {
            start = args.getInteger("start");
            count = args.getInteger("count");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        ChatRoomManager.getChatRoomListByApp(start, count, new RequestCallback<List<ChatRoomInfo>>() {
            @Override
            public void gotResult(int i, String s, List<ChatRoomInfo> chatRoomInfoList) {
                // A JSONException during conversion ends the loop early, and the rooms converted
                // up to that point are still sent with the success code.
                if (i == 0) {
                    JSONArray data = new JSONArray();
                    try {
                        for (ChatRoomInfo chatRoomInfo : chatRoomInfoList) {
                            data.add(JsonUtils.toJson(chatRoomInfo));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", data, callback);
                } else {
                    JMessageUtils.handleResult(i, s, callback);
                }
            }
        });
    }

    /**
     * Lists the chat rooms the current user belongs to. It takes no arguments and follows the same
     * reply path as getChatRoomInfoListOfApp.
     */
    static void getChatRoomInfoListOfUser(final JSCallback callback) {
        ChatRoomManager.getChatRoomListByUser(new RequestCallback<List<ChatRoomInfo>>() {
            @Override
            public void gotResult(int i, String s, List<ChatRoomInfo> chatRoomInfoList) {
                if (i == 0) {
                    JSONArray data = new JSONArray();
                    try {
                        for (ChatRoomInfo chatRoomInfo : chatRoomInfoList) {
                            data.add(JsonUtils.toJson(chatRoomInfo));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", data, callback);
                } else {
                    JMessageUtils.handleResult(i, s, callback);
                }
            }
        });
    }

    /**
     * Looks up rooms by id. The ids are gathered into a Set, so duplicates collapse: ["12", "12",
     * "7"] queries two rooms. Each element is read with getString first, so the array may hold the
     * ids as numbers or as strings.
     */
    static void getChatRoomInfoListById(JSONObject args, final JSCallback callback) {
        Set<Long> roomIds = new HashSet<>();

        try {
            JSONArray roomIdsArray = args.getJSONArray("roomIds");
            for (int i = 0; i < roomIdsArray.size(); i++) {
                // Long.valueOf throws NumberFormatException for non-numeric text, a parameter error
                // like a missing roomIds.
                roomIds.add(Long.valueOf(roomIdsArray.getString(i)));
            }

        } catch (JSONException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        ChatRoomManager.getChatRoomInfos(roomIds, new RequestCallback<List<ChatRoomInfo>>() {
            @Override
            public void gotResult(int i, String s, List<ChatRoomInfo> chatRoomInfoList) {
                if (i == ERR_CODE_SUCCESS) {
                    JSONArray data = new JSONArray();
                    try {
                        for (ChatRoomInfo chatRoomInfo : chatRoomInfoList) {
                            data.add(JsonUtils.toJson(chatRoomInfo));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", data, callback);
                } else {
                    JMessageUtils.handleResult(i, s, callback);
                }
            }
        });
    }

    /**
     * Fetches the info of one room by calling getChatRoomInfos with a one-element set, then
     * replies with the JSON of the first returned item. A missing roomId reaches Long.parseLong as
     * null, which throws NumberFormatException and so becomes a parameter error.
     */
    static void getChatRoomOwner(JSONObject args, final JSCallback callback) {
        long roomId;

        try {
            roomId = Long.parseLong(args.getString("roomId"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        Set<Long> roomIds = new HashSet<>();
        roomIds.add(roomId);
        ChatRoomManager.getChatRoomInfos(roomIds, new RequestCallback<List<ChatRoomInfo>>() {
            @Override
            public void gotResult(int i, String s, List<ChatRoomInfo> chatRoomInfoList) {
                if (i == 0) {
                    try {
                        JSONObject data = JsonUtils.toJson(chatRoomInfoList.get(0));
                        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", data, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JMessageUtils.handleResult(i, s, callback);
                }
            }
        });
    }

    /**
     * Joins a room. roomId is final because the anonymous callback reads it to echo the room id
     * back beside the conversation JSON.
     */
    static void enterChatRoom(JSONObject args, final JSCallback callback) {
        final long roomId;
        try {
            roomId = Long.parseLong(args.getString("roomId"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        ChatRoomManager.enterChatRoom(roomId, new RequestCallback<Conversation>() {
            @Override
            public void gotResult(int i, String s, Conversation conversation) {
                if (i == 0) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("roomId", roomId);
                        data.put("conversation", JsonUtils.toJson(conversation));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", data, callback);
                } else {
                    JMessageUtils.handleResult(i, s, callback);
                }
            }
        });

    }

    static void exitChatRoom(JSONObject args, final JSCallback callback) {
        long roomId;
        try {
            roomId = Long.parseLong(args.getString("roomId"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            JMessageUtils.handleResult(ERR_CODE_PARAMETER, ERR_MSG_PARAMETER, callback);
            return;
        }

        ChatRoomManager.leaveChatRoom(roomId, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    // Success replies with a fixed message of its own rather than the SDK's text
                    // s, and carries no data.
                    JMessageUtils.handleResult(ERR_CODE_SUCCESS, "已离开聊天室", callback);
                } else {
                    JMessageUtils.handleResult(i, s, callback);
                }
            }
        });
    }

    /**
     * Unlike the other methods this one is synchronous: it reads the chat-room conversations held
     * locally and invokes the callback before returning, with the success code.
     */
    static void getChatRoomConversationList(final JSCallback callback) {
        List<Conversation> conversationList = JMessageClient.getChatRoomConversationList();

        JSONArray data = new JSONArray();
        for (Conversation conversation : conversationList) {
            data.add(JsonUtils.toJson(conversation));
        }
        JMessageUtils.handleResult(ERR_CODE_SUCCESS, "ok", data, callback);
    }
}
