/*
 * Holds an activity's sign-up page once the server's answer is read into it; nothing here checks
 * the values. The outer class carries the page header. Each ItemInfo describes one field a member
 * fills in and is keyed by codeKey.
 */
package net.calviza.taldevel.response;

import java.util.List;

/**
 * An activity's sign-up page as the server sends it (item[0]): title, type (5742 a plain
 * activity), author, and the form items (userCodeInfoVOList).
 */
public class ResCallAction {
    private String actName;
    /**
     * Being an int, activityType reads 0 when the answer leaves it out, and 0 is not one of the
     * type codes.
     */
    private int activityType;
    /**
     * Being a long, authorId reads 0 when the answer leaves it out.
     */
    private long authorId;
    private String authorImg;
    private String authorNick;
    /**
     * Stays null until setUserCodeInfoVOList is called; nothing here replaces it with an empty
     * list.
     */
    private List<ItemInfo> userCodeInfoVOList;

    /**
     * One form item: type (5755 fixed, 5756 added), key and title.
     */
    public static class ItemInfo {
        /**
         * Unset, type reads 0, which is neither the fixed code nor the added code.
         */
        private int type;
        private String codeKey;
        private String codeName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCodeKey() {
            return codeKey;
        }

        public void setCodeKey(String codeKey) {
            this.codeKey = codeKey;
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public String getAuthorNick() {
        return authorNick;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<ItemInfo> getUserCodeInfoVOList() {
        return userCodeInfoVOList;
    }

    public void setUserCodeInfoVOList(List<ItemInfo> userCodeInfoVOList) {
        this.userCodeInfoVOList = userCodeInfoVOList;
    }
}
