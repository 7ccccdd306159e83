/*
 * Asks for the cities under one country id given to the constructor. The request sends that id as
 * a long, and each Res holds a city's int id and name.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ThemeCityListRequest {


    public static class Req extends CommonRequest {


        public long countryId;

        public Req(long countryId) {
            this.countryId = countryId;
        }
    }

    public static class Res extends CommonResponse {

        public int id;
        public String city;
    }


}
