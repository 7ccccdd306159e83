/*
 * Holds one member's sign-up to an activity as the server lists it. The answers to the activity's
 * form are kept as key and value pairs in ItemInfo. The signer's id is a string while authorId is
 * a long, so comparing the two needs a conversion. Values are stored as given, and nothing is
 * checked.
 */
package net.calviza.taldevel.response;

import java.util.List;

/**
 * One sign-up of an activity as the server lists it: who signed up (id, nick, picture), the
 * activity's author, time, status (2 accepted) and the form answers (userCodeInfoVOList).
 */
public class ResRegistrationList {
    private String userId;
    private String userNick;
    private String userImg;
    private long authorId;
    private long createTime;
    /**
     * Unset, status reads 0, which is not the accepted value.
     */
    private int status;
    /**
     * Null until set. This is a list rather than a map, so finding one answer by key means walking
     * it.
     */
    private List<ItemInfo> userCodeInfoVOList;

    /**
     * One form answer: the item's key and the value filled in.
     */
    public static class ItemInfo {
        private String codeKey;
        /**
         * Held as a string whatever kind of item it answers.
         */
        private String codeValue;

        public String getCodeKey() {
            return codeKey;
        }

        public void setCodeKey(String codeKey) {
            this.codeKey = codeKey;
        }

        public String getCodeValue() {
            return codeValue;
        }

        public void setCodeValue(String codeValue) {
            this.codeValue = codeValue;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ItemInfo> getUserCodeInfoVOList() {
        return userCodeInfoVOList;
    }

    public void setUserCodeInfoVOList(List<ItemInfo> userCodeInfoVOList) {
        this.userCodeInfoVOList = userCodeInfoVOList;
    }
}
