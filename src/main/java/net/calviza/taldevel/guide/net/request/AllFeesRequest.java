/*
 * Carries the all-fees call: an empty request and a response row of fee amount, id, logo and name.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class AllFeesRequest {

    public static class Req extends CommonRequest {

    }

    public static class Res extends CommonResponse {

        public int fee;
        public int id;
        public String logo;
        public String name;

    }

}
