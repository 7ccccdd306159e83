/*
 * Models the settlement summary call: the request sends userId, the response returns an order
 * count and a total.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GuideMoneyOneRequest {

    public static class Req extends CommonRequest {

        public long userId;
    }

    public static class Res extends CommonResponse {

        public int orders;
        /**
         * A double, while orders is an int count.
         */
        public double prices;
    }

}
