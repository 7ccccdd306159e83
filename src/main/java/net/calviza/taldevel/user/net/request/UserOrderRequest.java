/*
 * Describes the my-orders list call. Req pages through the signed-in user's orders by status, page
 * size and update timestamp, and each Res holds one order with its coupons, grouped guests and
 * bank transfer details. The outer class also holds the order-status constants and
 * getStringwithOrderType, which turns one of them into a Chinese display label.
 */
package net.calviza.taldevel.user.net.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 我的订单request
 */

public class UserOrderRequest
        extends CommonRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {

      /**
       * Filled at construction from the current account, so build a Req only after an account
       * exists; a null getAccount() result would throw NullPointerException here.
       */
      public long userId = AccountMgr.INSTANCE.getAccount().id;
      /**
       * Boxed Integer, so it can be left null, unlike the int fields.
       */
      public Integer status;   //订单状态. 0 未付款，2 付款，4反馈取消，5后台完成，7后台取消,100-所有 读 添加
      public int size; //每页返回个数
        public String updateAt;// 0为新拉取，否则为更新时间戳，下拉时为第一项数据时间，上拉时为最后一项数据时间
    }

  /**
   * getStringwithOrderType recognizes only these five values, and -1 gets the same label as its
   * default branch.
   */
  public static final int ORDER_STATUS_ALL = -1;
    public static final int ORDER_STATUS_UN_PAINED = 0;
    public static final int ORDER_STATUS_PAINED = 2;
    public static final int ORDER_STATUS_COMPLETE = 5;
    public static final int ORDER_STATUS_CANCLE = 6;

  /**
   * Maps a status to its label through the switch, and unlisted codes fall through to default. For
   * example, 5 gives 已完成, while 7 gives 所有订单, the same as -1.
   */
  public static String getStringwithOrderType(@OrderType int status) {
    String type;
      switch (status) {
          case ORDER_STATUS_ALL:
              type = "所有订单";
              break;
          case ORDER_STATUS_UN_PAINED:
              type = "待付款";
              break;
          case ORDER_STATUS_PAINED:
              type = "已付款";
              break;
          case ORDER_STATUS_COMPLETE:
              type = "已完成";
              break;
          case ORDER_STATUS_CANCLE:
              type = "已取消";
              break;
          default:
              type = "所有订单";
              break;
      }
    return type;
        }

  /**
   * SOURCE retention keeps this marker out of the class file, and it has no members, so it checks
   * nothing at runtime and any int still reaches the method.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface OrderType {

    }
          

  
    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        public String id; // 订单ID
        public int payType; //2-全额支付 3-定金支付
        public long userId;     //用户ID
      public String phone;
        public long guideUserId; //导游id
        public int serviceType;    //服务类型：参见枚举   product_坐包车  dingzhitrip_订制行程  creattrip_定制旅    line_一日游 app中key value 添加
        public long startDate;    //开始时间
        public long endDate;    //结束时间
        public String productName; // 商品名称
        public String userAvatar;// 用户头像
        public String userNick;// 用户昵称
        public String guideAvatar;//导游头像
        public String guideNick;// 导游昵称
        public int productId;// 商品id
        public double totalPrice;// 总价
        public double price;// 单价
        public double discountPrice; // 优惠价格，总价
        public int status; //  状态 0、未付款 1、付款完成转账成功 2、已付款 3、退款已需求 4、退款(卖家) 5、完成 6、取消
        public int comment;// 是否评论
        public int rooms; //房间数
        public String roomName;
        public int checkout;  //退房状态. 0 未退房  1 已退房
        public int persons; //人数
        public int roomCusts;//房间人数
        public int number;// 人数 订单创建时间
        public int childType;// 是否为儿童: 1：是 0：否
        public int times;// 天数/次数
        public long createAt;
      /**
       * A String like Req.updateAt, so a value read here can be sent back unchanged when paging.
       */
      public String updateAt; //  更新时间 添加
      public List<CouponsEntity> coupons;
      /**
       * Nested lists: each inner list groups CustsEntity rows, and each row carries its own
       * orderRoomId and orderid.
       */
      public List<List<CustsEntity>> custs;
      public String transferBankName;
      public String transferBankAccountNo;
      public String transferBankAccount;


        public static class CouponsEntity extends CommonResponse{

          public String couponId; //优惠券券Id 添加
        public int price;

      }

      public static class CustsEntity extends CommonResponse{


        public String id;
        public String familyName;//姓
        public String orderRoomId;//房间id
        public String orderid;//订单id
        public String givenName;//名字
        public String description;
        }
    }
}
