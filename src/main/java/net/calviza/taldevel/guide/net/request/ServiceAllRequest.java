/*
 * Carries the service count call: userId in, serviceCount out.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ServiceAllRequest {

    public static class Req extends CommonRequest {
        public long userId;

    }

    public static class Res extends CommonResponse {

        public int serviceCount;

    }

}
