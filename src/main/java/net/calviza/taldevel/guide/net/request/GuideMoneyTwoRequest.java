/*
 * Models the settlement list call: the request sends userId, the response gives one row per
 * settlement record.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GuideMoneyTwoRequest {


    public static class Req extends CommonRequest {

        public long userId;
    }

    public static class Res extends CommonResponse {

        public int createAt;
        public int sRate;
        public int updateAt;
        public double price;
        /**
         * Stored next to price; both are doubles.
         */
        public double setPrice;
        public int orders;
        /**
         * A String, sent alongside the int field dayAt.
         */
        public String dayStr;
        public int pId;
        public int userId;
        public int id;
        public int dayAt;
        /**
         * endTime and startTime are ints, as are createAt and updateAt here.
         */
        public int endTime;
        public int startTime;
        public int status;
    }

}
