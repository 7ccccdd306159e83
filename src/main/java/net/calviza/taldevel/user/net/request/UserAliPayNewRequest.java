/*
 * Requests Alipay payment info for an order. Unlike UserAliPayRequest, couponId is a String here
 * and no per-person list is sent.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserAliPayNewRequest {

    public static class Req extends CommonRequest {
        public String orderId, couponId;
        public long userId;
        public int payType;
    }

    public static class Res extends CommonResponse {
        public String orderInfo;
        //orderInfo	string	String，支付宝签名的sdk支付信息
    }

}
