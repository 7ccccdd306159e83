/*
 * Requests Alipay order info for an order. It sends a long couponId, the user id, a pay type and a
 * list of NdPayPerson entries. Res returns only the orderInfo string. UserAliPayNewRequest sends
 * the coupon id as a String and omits payInfos.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.NdPayPerson;

public class UserAliPayRequest {

    public static class Req extends CommonRequest {
        public String orderId;
        public long couponId, userId;
        public int payType;
        public List<NdPayPerson> payInfos;
    }

    public static class Res extends CommonResponse {
        public String orderInfo;
        //orderInfo	string	String，支付宝签名的sdk支付信息
    }


}
