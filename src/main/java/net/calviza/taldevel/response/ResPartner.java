/*
 * Holds one page of the partners list as the server sends it. body carries the partner groups and
 * advert carries the advertisements shown with them. Body is a plain holder whose ids are strings
 * and whose creation time is a long. memberNum is its only boxed number, so it can be null when
 * absent, while status and needApply default to 0.
 */
package net.calviza.taldevel.response;

import java.util.List;

/**
 * One page of the go-bar "partners" list (item[0]): the groups (body) and the adverts to show.
 */
public class ResPartner {
    private List<Body> body;
    private List<Advert> advert;

    /**
     * One partner group: id, name, background, owner (id, name, picture), creation time, member count,
     * status and whether joining needs approval.
     */
    public static class Body {
        /**
         * Group and owner ids are strings here, unlike the long group ids of RoomUserList and
         * RoomAssignHistoryInfo.
         */
        private String groupId;
        private String groupName;
        private String bgImg;
        private String userId;
        private String userName;
        private String userImg;
        private long createTime;
        /**
         * Boxed, so getMemberNum can return null, and unboxing that null into an int throws a
         * NullPointerException.
         */
        private Integer memberNum;
        /**
         * status and needApply are ints rather than booleans, and both read 0 when the server
         * leaves them out.
         */
        private int status;
        private int needApply;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Integer getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(Integer memberNum) {
            this.memberNum = memberNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getNeedApply() {
            return needApply;
        }

        public void setNeedApply(int needApply) {
            this.needApply = needApply;
        }
    }

    /**
     * Both lists stay null until their setters are called.
     */
    public List<Body> getBody() {
        return body;
    }

    public void setBody(List<Body> body) {
        this.body = body;
    }

    public List<Advert> getAdvert() {
        return advert;
    }

    public void setAdvert(List<Advert> advert) {
        this.advert = advert;
    }
}
