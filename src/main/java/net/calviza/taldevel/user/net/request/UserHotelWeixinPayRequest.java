/*
 * Requests WeChat Pay parameters for a hotel order. Req sends the order id, phone, user and coupon
 * ids, payer entries, guest groups and a pay type. Res returns the WeChat Pay app parameters, all
 * as Strings, timeStamp included.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.HotelAuthPersonBean;
import net.calviza.taldevel.user.model.NdPayPerson;

public class UserHotelWeixinPayRequest {

    public static class Req extends CommonRequest {


        public String orderId, phone;
        public long userId, couponId;
        public List<NdPayPerson> payInfos;
        /**
         * A nested list in which each inner list is a separate group of HotelAuthPersonBean
         * entries. An empty outer list therefore differs from a list of empty inner lists.
         */
        public List<List<HotelAuthPersonBean>> custs;
        public int payType;

    }

    public static class Res extends CommonResponse {

        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String mpackage;
        public String sign;

    }

}
