/*
 * Sends the signed-in account's id, read when the request is built, and receives paid and unPay
 * values as strings rather than numbers.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CheckOrderCount {
  public static class Req extends CommonRequest {
    public long userId = AccountMgr.INSTANCE.getAccount().id;
  }

  public static class Res extends CommonResponse {
    public String paid;
    public String unPay;
  }
}
