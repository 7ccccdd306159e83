/*
 * Profile-completeness check keyed by user id: Req is constructed with the id, and Res returns
 * userId with the likes, ok, views and size counters.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 用户信息 完整度
 */
public class UserInfoompletenessRequestCCheck {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;

        /**
         * Declaring this constructor removes the no-argument one, so a Req cannot be made without
         * a userId.
         */
        public Req(long userId) {
            this.userId = userId;
        }
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        /**
         * userId : 1
         * likes : 4
         * ok : 0
         * views : 22
         * size : 59
         */

        public long userId;
        public int likes;
        public int ok;
        public int views;
        public int size;

    }
}
