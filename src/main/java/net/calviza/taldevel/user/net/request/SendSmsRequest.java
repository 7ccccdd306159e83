/*
 * Requests an SMS for a mobile number given to the constructor. type is fixed at 2 unless changed
 * after construction. The response echoes the mobile with an sms string and an int expires.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class SendSmsRequest {

    public static class Req extends CommonRequest {
        public int type = 2;
        public String mobile;

        public Req(String mobile) {
            this.mobile = mobile;
        }
    }

    public static class Res extends CommonResponse {
        public String sms;
        public String mobile;
        public int expires;
    }

}
