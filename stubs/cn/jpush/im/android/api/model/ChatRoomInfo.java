// Stand-in for the IM SDK's chat room record, which no registry serves. The in-memory server
// (ImServer) starts with a few rooms made by the app's administrator; entering and leaving change
// the members.
package cn.jpush.im.android.api.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class ChatRoomInfo {
    final long roomID;
    final String name;
    final String description;
    final String owner;
    final long createTime = System.currentTimeMillis();
    final Set<String> members = new LinkedHashSet<>();

    ChatRoomInfo(long roomID, String name, String description, String owner) {
        this.roomID = roomID;
        this.name = name;
        this.description = description;
        this.owner = owner;
    }

    public long getRoomID() {
        return roomID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwnerUsername() {
        return owner;
    }

    public int getTotalMemberCount() {
        return members.size();
    }

    public long getCreateTime() {
        return createTime;
    }
}
