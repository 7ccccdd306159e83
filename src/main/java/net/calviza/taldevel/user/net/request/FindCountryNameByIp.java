/*
 * Sends a request body with no fields and receives a single currencyCode string.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class FindCountryNameByIp {

    public static class Req extends CommonRequest {

    }

    public static class Res extends CommonResponse {

        public String currencyCode;
    }
}
