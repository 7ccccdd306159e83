/*
 * Fetches login credentials for the signed-in account, whose id is copied when the request object
 * is built; the response userId is an int while the request sends a long.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GetHxIdRequest {

  public static class Req extends CommonRequest {
    public long userId = AccountMgr.INSTANCE.getAccount().id;
  }

  public static class Res extends CommonResponse {
    public int createAt;
    public String loginName;
    public String loginPwd;
    public int userId;
  }
}
