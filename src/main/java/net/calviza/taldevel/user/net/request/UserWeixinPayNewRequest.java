package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserWeixinPayNewRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public String orderId; // 订单号
        public int payType; // 支付类型 1-支付宝 2-全款 3-定金 4 微信先支付定金
        public long userId; // 用户ID
        /**
         * A String here, while UserWeixinPayRequest sends couponId as a long.
         */
        public String couponId; // 优惠券id
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        /**
         * appId : YOUR_WECHAT_APP_ID
         * partnerId : YOUR_PARTNER_ID
         * prepayId : YOUR_PREPAY_ID
         * nonceStr : YOUR_NONCE_STR
         * timeStamp : 1465552113
         * mpackage : Sign=WXPay
         * sign : YOUR_SIGN
         */

        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        /**
         * Kept as a String even though the sample value is numeric.
         */
        public String timeStamp;
        /**
         * The sample value is the fixed text Sign=WXPay.
         */
        public String mpackage;
        public String sign;
    }
}
