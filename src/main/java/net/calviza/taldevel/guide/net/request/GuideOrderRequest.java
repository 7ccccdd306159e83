/*
 * Models the guide order list call, the only one in BHttpApi with a cache annotation. The request
 * carries size, an updateAt string and userId. Each response row describes one order with its
 * prices, dates, parties, payment and transfer bank fields, and its coupons.
 */
package net.calviza.taldevel.guide.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GuideOrderRequest extends CommonRequest {

    public static class Req extends CommonRequest {

        public int size;
        /**
         * A String here, while createAt, startDate and endDate in the response are longs.
         */
        public String updateAt;
        public long userId;
    }

    public static class Res extends CommonResponse {

        /**
         * totalPrice, discountPrice and price are doubles, while a coupon's price is an int.
         */
        public double totalPrice;
        public String productName;
        public int times;
        public int number;
        public String updateAt;
        public long endDate;
        public String transferBankName;
        public String id;
        public double discountPrice;
        public String userNick;
        public long userId;
        public String userAvatar;
        public long startDate;
        public int productId;
        public int serviceType;
        public int comment;
        public int persons;
        public String transferBankAccountNo;
        public int checkout;
        public int childType;
        public int status;
        public int payType;
        public double price;
        public long createAt;
        public String transferBankAccount;
        public long guideUserId;
        public String guideNick;
        public String guideAvatar;
        /**
         * Each entry pairs a couponId string with an int price.
         */
        public List<CouponsEntity> coupons;

        public static class CouponsEntity extends CommonResponse {

            public int price;
            public String couponId;
        }
    }

}
