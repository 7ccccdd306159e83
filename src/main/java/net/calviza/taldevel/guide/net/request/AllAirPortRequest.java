/*
 * Pairs an empty request body for the airports call with a response row holding one airport
 * string.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class AllAirPortRequest {

    public static class Req extends CommonRequest {

    }

    public static class Res extends CommonResponse {

        public String airPort;

    }

}
