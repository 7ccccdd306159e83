package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 特色项目 预定
 */
public class UserSpecialSBookRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
        public int type;// 根据类型-详见枚举  3特色项目
        public String serviceId;// 商品ID
        public long startTime;// 开始日期时间戳
        public long endTime;// 结束日期时间戳
        public int persons;// 人数
        /**
         * times has no label here; UserSpecialNewBookRequest marks it as the day count.
         */
        public int times;

    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        /**
         * id : 1
         * userId : 1
         * guideUserId : 29
         * serviceType : 1
         * status : 0
         * startDate : 0
         * endDate : 0
         * productName : 1
         * userAvatar : {ennttzzz
         * userNick : {aattezzz
         * guideAvatar : {ennttzzz
         * guideNick : {aattezzz
         * productId : 1
         * totalPrice : 1
         * price : 1
         * discountPrice : 1
         * payType : 0
         * persons : 1
         * rooms : 1
         * roomCusts : 1
         * number : 1
         * comment : 1
         * checkout : 1
         * times : 1
         * childType : 1
         * coupons : []
         */

        public String id;
        /**
         * userId is an int in Res but a long in Req.
         */
        public int userId;
        public int guideUserId;
        public int serviceType;
        public int status;
        public int startDate;
        public int endDate;
        public String productName;
        public String guideAvatar;
        public String guideNick;
        public int productId;
        public double totalPrice;
        public double price;
        public double discountPrice;
        public int payType;
        public int comment;
        public int times;
        public int childType;
        public int number;
        /**
         * Coupons offered on the order; the sample list is empty.
         */
        public List<CouponsEntity> coupons;

        /**
         * Extends CommonResponse, so every coupon also inherits the common response fields.
         */
        public static class CouponsEntity extends CommonResponse {
            public int couponId;
            public int price;

        }
    }

}
