/*
 * Sends a chartered booking's user, service, type, time range, times and persons. Res returns
 * order data with double prices, guide display data and coupons. Req and Res match
 * UserAirportSBookRequest field for field but are separate types.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserCharterdSBookRequest {


    public static class Req extends CommonRequest {

        public long userId;
        public String serviceId;
        public int type;
        public long startTime;
        public long endTime;
        public int times;
        public int persons;

    }

    public static class Res extends CommonResponse {

        public String id;
        public int status;
        public int guideUserId;
        public int startDate;
        public int endDate;
        public int times;
        public int productId;
        public String productName;
        public double price;
        public double totalPrice;
        public double discountPrice;
        public int comment;
        public int number;
        public int serviceType;
        public int childType;
        public int payType;
        public String guideAvatar;
        public String guideNick;
        public int userId;
        public List<CouponsEntity> coupons;

        /**
         * Separate from UserAirportSBookRequest.Res.CouponsEntity despite identical fields, so a
         * list typed with one cannot hold the other.
         */
        public static class CouponsEntity extends CommonResponse {

            public int couponId;
            public int price;
        }
    }

}
