/*
 * Sends the signed-in account's id, captured at construction, and receives a single int field,
 * hasSub, on top of the shared response base.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class CheckProtraitRequest {
  public static class Req extends CommonRequest {
    public long userId = AccountMgr.INSTANCE.getAccount().id;
  }

  public static class Res extends CommonResponse {
    public int hasSub;
  }
}
