/*
 * Requests the country list with no fields of its own beyond CommonRequest. Each Res is one
 * country's int id and name.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ThemeCountryListRequest {


    public static class Req extends CommonRequest {


    }

    public static class Res extends CommonResponse {


        public int id;
        public String name;

    }

}
