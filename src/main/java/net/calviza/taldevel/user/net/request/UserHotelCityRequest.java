/*
 * Requests the hotel city list with no request fields of its own. Each Res pairs an int cityId
 * with its cityName.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserHotelCityRequest {


    public static class Req extends CommonRequest {

    }

    public static class Res extends CommonResponse {

        public int cityId;
        public String cityName;
    }


}
