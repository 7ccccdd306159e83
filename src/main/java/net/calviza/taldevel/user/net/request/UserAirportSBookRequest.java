/*
 * Sends an airport booking's user, service, type, time range, times and persons, with no contact
 * or per-person details. Res returns order data with double prices, guide display data and a list
 * of coupons.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserAirportSBookRequest {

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
         * Each coupon pairs an int couponId with an int price, while the order's own prices above
         * are double.
         */
        public static class CouponsEntity extends CommonResponse {

            public int couponId;
            public int price;
        }
    }

}
