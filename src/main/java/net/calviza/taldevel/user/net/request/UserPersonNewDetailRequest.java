/*
 * Order detail lookup: Req names an order by id for a user. Res returns the order's product,
 * guide, prices, room and guest counts, dates, bank transfer details, contact fields and contract
 * info. Its payInfos list holds one PayInfosBean per traveller entry.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserPersonNewDetailRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId; // 用户ID
        public String id; // 订单 ID
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        /**
         * id : 1
         * userId : 1
         * guideUserId : 34
         * serviceType : 1
         * status : 1
         * startDate : 12312
         * endDate : 124553
         * productName : BCDE SUZ
         * userNick : 随便
         * productId : 11
         * totalPrice : 3456.0
         * price : 1728.0
         * discountPrice : 0.0
         * payType : 2
         * persons : 2
         * rooms : 1
         * roomCusts : 2
         * number : 1
         * comment : 1
         * checkout : 1
         * times : 2
         * childType : 2
         * createAt : 0
         * updateAt : 12321312321
         * transferBankName : 交行
         * transferBankAccountNo : 11111111
         * transferBankAccount : NDTEST
         * urgentPhone : 11111111111
         */

        public String id;
        public int userId;
        public int guideUserId;
        public int serviceType;
        public int status;
        /**
         * These are int, unlike the long createAt and updateAt below, so values above 2147483647
         * do not fit.
         */
        public int startDate;
        public int endDate;
        public String productName;
        public String userAvatar;
        public String userNick;
        public String guideAvatar;
        public String guideNick;
        public int productId;
        /**
         * float represents whole numbers exactly only up to 16777216, so larger amounts may lose
         * precision.
         */
        public float totalPrice;
        public float price;
        public float discountPrice;
        public int payType;
        public int persons;
        public int rooms;
        public int roomCusts;
        public int number;
        public int comment;
        public int checkout;
        public int times;
        public int childType;
        public long createAt;
        /**
         * long is needed here: the sample 12321312321 is past int's 2147483647 limit.
         */
        public long updateAt;
        public String transferBankName;
        public String transferBankAccountNo;
        public String transferBankAccount;
        public String urgentPhone;
        public String email;
        public String phone;
        public String contractName;
        public String contractUrls;
        /**
         * Each entry is tied back to the order through its orderid.
         */
        public List<PayInfosBean> payInfos;

        /**
         * A plain holder that, unlike Res, extends nothing.
         */
        public static class PayInfosBean {
            /**
             * id : 1
             * orderid : 4324507005234048
             * type : 1
             */

            public int id;
            /**
             * Kept as text, since the sample 4324507005234048 is past int's range.
             */
            public String orderid;
            public int type;
            public String name;
            public String birthday;
            public int sex;
            public String cardno;
        }
    }


}
