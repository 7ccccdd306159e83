/*
 * Defines only a response type carrying img, loginName and nick strings.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonResponse;

public class GetServerIdRequest {
    public static class Res extends CommonResponse {
        public String img;
        public String loginName;
        public String nick;
    }
}
