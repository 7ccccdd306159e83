/*
 * Submits a rating with content and images for an order, with both userId and comUser as longs.
 * Res returns the stored comment, where those ids and createAt come back as int.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserEvaluateRequest {


    public static class Req extends CommonRequest {
        public String orderid, content, images;
        public int rating;
        public long userId, comUser;


    }

    public static class Res extends CommonResponse {

        public int id;
        public String orderid;
        public int userId;
        public int comUser;
        public int rating;
        public String content;
        public int createAt;
        public int size;

    }

}
