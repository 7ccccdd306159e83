package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.NdPayPerson;

/**
 * 特色项目微信支付
 */
public class UserWeixinPayRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public String orderId; // 订单号
        /**
         * No codes are listed here; UserWeixinPayNewRequest documents the payType values.
         */
        public int payType;
        public long userId;
        /**
         * A long here, while UserWeixinPayNewRequest sends couponId as a String.
         */
        public long couponId;
        /**
         * The same NdPayPerson guest list that the hotel payment request sends.
         */
        public List<NdPayPerson> payInfos;// 客人信息(Array)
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
        public String timeStamp;
        public String mpackage;
        public String sign;
    }
}
