package net.calviza.taldevel.bean;

import java.util.List;

/**
 * One section of a contact search: type 1 friends, 2 groups, 3 sessions, with that section's
 * items (List of Friend, GroupSearchMember or Session).
 */
public class FriendSearchResult {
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
