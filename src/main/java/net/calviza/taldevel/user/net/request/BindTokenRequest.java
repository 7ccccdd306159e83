/*
 * Pairs a request body that binds the signed-in account's push token with an empty response; both
 * account fields are copied when the request object is constructed.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class BindTokenRequest {
  public static class Req extends CommonRequest {
    public long userId = AccountMgr.INSTANCE.getAccount().id;
    public int devType = 1;
    public String pushToken = AccountMgr.INSTANCE.getAccount().xgToken;
  }

  public static class Res extends CommonResponse {
  }
}
