/*
 * Sends a new avatar image and nickname for the current account. The account id is read from
 * AccountMgr when Req is built, so an account must exist then. Res adds no fields of its own.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UpdateInfoRequest {

    public static class Req extends CommonRequest {
        public long userId = AccountMgr.INSTANCE.getAccount().id;
        public String img, nick;

        public Req(String img, String nick) {
            this.img = img;
            this.nick = nick;
        }
    }

    public static class Res extends CommonResponse {
    }


}
