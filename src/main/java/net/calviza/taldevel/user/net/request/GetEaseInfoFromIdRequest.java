/*
 * Looks up a user's login name, password, nick and image by id; the caller supplies userId
 * explicitly instead of taking it from the current account.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GetEaseInfoFromIdRequest {
    public static class Req extends CommonRequest {
        public long userId;
        public Req(long userId) {
            this.userId = userId;
        }
    }

    public static class Res extends CommonResponse {
        public int createAt;
        public String img;
        public String loginName;
        public String loginPwd;
        public String nick;
        public int userId;
    }
}
