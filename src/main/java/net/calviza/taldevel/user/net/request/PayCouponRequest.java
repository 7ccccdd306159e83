/*
 * Sends a user id and an order id and receives one coupon record with its code, name, price,
 * usable amount, status and timestamps.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class PayCouponRequest {

  public static class Req extends CommonRequest {
    public long userId;
    public String orderId;
  }

  public static class Res extends CommonResponse {
    public long id;
    public long endAt;
    public long createAt;
    public long updateAt;
    public int price;
    public int status;
    /**
     * canPrice is a float while price and orderPrice are ints.
     */
    public float canPrice;
    public int type;
    public int used;
    public int userId;
    public int orderPrice;
    public String code;
    public String name;
  }
}
