package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 取消预定新API
 */
public class UserOrderCancelRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        /**
         * The order is named by the string id, the same type as the order id in
         * UserOrderRequest.Res.
         */
        public long userId;
        public String id; //id
        public int status; // 状态, 4反馈取消， 7后台取消
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

    }
}
