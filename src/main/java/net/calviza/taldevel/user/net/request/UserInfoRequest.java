/*
 * Fetches a user profile: Req is built with the user id, and Res returns id, username, mobile,
 * type, age, image, nick and sex.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserInfoRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;

        /**
         * This is the only constructor, so every Req is created with its userId already set.
         */
        public Req(long userId) {
            this.userId = userId;
        }
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        /**
         * id : 29
         * username : 11
         * type : 2
         * age : 0
         * sex : 1
         */
        public int id;
        public String username;
        public String mobile;
        public int type;
        public int age;
        public String img;
        public String nick;
        public int sex;


    }
}
