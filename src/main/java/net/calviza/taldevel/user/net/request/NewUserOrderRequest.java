/*
 * Lists the signed-in account's orders, filtered by status and paged by updateAt and size. The
 * ORDER_STATUS constants hold the codes 0 to 4 carried by Req.status and Res.status, and each Res
 * describes one order with its prices, contract, bank transfer details, coupons and traveller
 * groups.
 */
package net.calviza.taldevel.user.net.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class NewUserOrderRequest extends CommonRequest {
  public static final int ORDER_STATUS_ALL = 0;
  public static final int ORDER_STATUS_UN_PAINED = 1;
  public static final int ORDER_STATUS_PAINED = 2;
  public static final int ORDER_STATUS_CANCLE = 3;
  public static final int ORDER_STATUS_COMPLETE = 4;

  public static class Req extends CommonRequest {
    /**
     * userId is read from the current account at construction time.
     */
    public long userId = AccountMgr.INSTANCE.getAccount().id;
    public String updateAt;
    /**
     * status is an Integer rather than an int, so it can be left null as well as set to one of the
     * ORDER_STATUS values.
     */
    public Integer status;
    public int size;
  }

  public static class Res extends CommonResponse {
    public String id;

    public int childType;
    public int checkout;
    public int comment;
    public int payType;
    public int persons;
    public int productId;
    public int rooms;
    public int serviceType;
    public long startDate;
    public long endDate;
    public int status;//0全部1未支付2已支付3已取消4已完成
    public int times;

    public int number;
    public String updateAt;
    public long userId;
    public long guideUserId;
    public double discountPrice;
    public double price;
    public double totalPrice;
    public int roomCusts;
    public String contractName;
    public String contractUrls;
    public String transferBankAccount;
    public String transferBankAccountNo;
    public String transferBankName;

    public String productName;
    public String roomName;
    public long createAt;
    public String guideAvatar;
    public String guideNick;
    public String userAvatar;
    public String userNick;
    public String phone;

    /**
     * custs is a list of lists of traveller entries, and each entry also names its orderid and
     * orderRoomId.
     */
    public List<List<CustsEntity>> custs;
    public List<CouponsEntity> coupons;

    public static class CustsEntity extends CommonResponse {
      public String id;
      public String description;
      public String orderid;
      public String orderRoomId;
      public String familyName;
      public String givenName;
    }

    public static class CouponsEntity extends CommonResponse {
      public String couponId;
      public int price;
    }

  }


  /**
   * SOURCE retention means the compiler drops this annotation, so it is absent from class files
   * and cannot be read at run time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface OrderType {
  }
}
