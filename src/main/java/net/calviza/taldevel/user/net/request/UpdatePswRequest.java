/*
 * Submits the old password and the new one twice for the current account. userId is taken from
 * AccountMgr at construction, so getAccount() must return an account then. Res declares no fields
 * of its own.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UpdatePswRequest {

    public static class Req extends CommonRequest {

        public long userId = AccountMgr.INSTANCE.getAccount().id;
        public String oldPwd, newPwd, rnewPwd;

        public Req(String oldPwd, String newPwd, String rnewPwd) {
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
            this.rnewPwd = rnewPwd;
        }
    }

    public static class Res extends CommonResponse {
    }


}
