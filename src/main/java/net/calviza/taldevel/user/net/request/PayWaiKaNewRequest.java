/*
 * Starts payment of an order for a user with a pay type and a coupon id, and receives a return
 * code, a message and a payUrl.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class PayWaiKaNewRequest {

  public static class Req extends CommonRequest {
    public long userId;
    public String orderId;
    public int payType;
    public String couponId;
  }

  public static class Res extends CommonResponse {
    public String retCode;
    public String RetMsg;
    public String payUrl;

  }
}
