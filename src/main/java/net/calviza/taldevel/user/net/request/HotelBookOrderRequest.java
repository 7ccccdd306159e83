/*
 * Books a hotel room. The request names the room, service, user, guests, room count and a time
 * range, and the response returns an order record with its prices and both parties' names and
 * avatars.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class HotelBookOrderRequest {

  /**
   * There is no constructor and no defaults, and userId is not taken from the account here, so
   * callers must set it along with every other field.
   */
  public static class Req extends CommonRequest {
    public long roomId;
    public long serviceId;
    public long userId;
    public String childAges;
    public int persons;
    public int rooms;
    public int times;
    public long endTime;
    public long startTime;
    public int type;
  }

  public static class Res extends CommonResponse {
    public String id;
    public int endDate;
    public int startDate;
    public int checkout;
    public int childType;
    public int comment;
    public long createAt;
    public int number;
    public int payType;
    public int persons;
    public int productId;
    public int rooms;
    public int serviceType;
    public int status;
    public int times;
    public long updateAt;
    public int userId;
    public int guideUserId;
    public float discountPrice;
    public float price;
    public float totalPrice;
    public String productName;
    public String guideAvatar;
    public String guideNick;
    public String userAvatar;
    public String userNick;
  }
}
