/*
 * Queries notifications by user id, notify type and id, all set by the one constructor, and
 * describes one message with its text, links, icon and times.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class MessageRequest {

    public static class Req extends CommonRequest {
        public long id;
        public int notifyType;
        //用户id
        public long userId;
        /**
         * The argument order is userId, notifyType, id, which differs from the field order, so
         * swapping the two long arguments still compiles.
         */
        public Req(long userId,int notifyType, long id) {
            this.userId = userId;
            this.notifyType = notifyType;
            this.id = id;
        }
    }

    public static class Res extends CommonResponse {
        public int id;
        public int type;
        public String iconUrl;
        public String title;
        public String msg;
        public String linkUrl;
        public int busiId;
        public long createAt;
        public long msgTime;
    }
}
