/*
 * Sends a user id and a code with a byte type that defaults to 2. Res describes one coupon with a
 * double price, an int canPrice, an int used, two int timestamps and a status.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserGetCouponRequest {


    public static class Req extends CommonRequest {

        public long userId;
        public String code;
        public byte type = 2;

    }

    public static class Res extends CommonResponse {

        public int id;
        public int type;
        public String name;
        public double price;
        public int canPrice;
        public int used;
        public int createAt;
        public int endAt;
        public int status;
    }


}
