/*
 * Requests hot search terms with no request fields of its own. Each Res carries one searchWord
 * string.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserHotSearchRequest {




    public static class Req extends CommonRequest {

    }

    public static class Res extends CommonResponse {

        public String searchWord;
    }
}
