/*
 * Cancels an order from the screen: Req sends userId, order id and a cancellation reason, and Res
 * returns an orderStatus code.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 界面取消订单
 */
public class UserUnSubscribeRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
        public String id; //id
        public String reason; // 取消原因

    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据
      /**
       * orderStatus : 4
       */

      public int orderStatus;
    }
}
