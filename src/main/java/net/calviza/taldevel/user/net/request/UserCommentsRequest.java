/*
 * Fetches comments for a user by sending userId, a long createAt and an int size. Each Res is one
 * comment with its author ids, rating, images, content and logo. Each Res also has createAt and
 * size fields of the same types as in Req.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserCommentsRequest {


    public static class Req extends CommonRequest {
        public long userId, createAt;
        public int size;
    }

    public static class Res extends CommonResponse {

        public int id;
        public String orderid;
        public long userId;
        public long comUser;
        public String images;
        public String content;
        public int rating;
        public long createAt;
        public String logo;
        public String name;
        public int size;

    }

}
