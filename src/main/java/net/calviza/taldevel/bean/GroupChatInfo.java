package net.calviza.taldevel.bean;

import java.util.List;

/**
 * One section of the "groups" contact list: type 1 the groups (List of MemberInfoTable), type 2 the
 * join requests (List of GroupApplication).
 */
public class GroupChatInfo {
    private int type;
    private List<?> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
