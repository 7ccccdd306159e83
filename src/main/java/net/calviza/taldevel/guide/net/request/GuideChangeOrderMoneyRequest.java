/*
 * Carries the order price change: the request names user, order id and new price; the response
 * returns orderStatus.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GuideChangeOrderMoneyRequest {

    public static class Req extends CommonRequest {

        public long userId;
        public String id;
        /**
         * A double, while the order id is sent as a String.
         */
        public double price;
    }

    public static class Res extends CommonResponse {

        public int orderStatus;
    }

}
