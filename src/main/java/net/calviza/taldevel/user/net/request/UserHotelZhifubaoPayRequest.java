/*
 * Payload pair for paying a hotel order: Req carries the order id, pay type, user, coupon, guest
 * list, grouped authorization persons and phone. Res brings back a single orderInfo string.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.HotelAuthPersonBean;
import net.calviza.taldevel.user.model.NdPayPerson;

public class UserHotelZhifubaoPayRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public String orderId;
        public int payType;
        public long userId;
        public long couponId;
        public List<NdPayPerson> payInfos;// 客人信息(Array)
        /**
         * Two levels deep: each inner list is one group of HotelAuthPersonBean entries.
         */
        public List<List<HotelAuthPersonBean>> custs;// 转账授权人信息(Array)
        public String phone;


    }

    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        public String orderInfo;
    }


}
