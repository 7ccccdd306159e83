/*
 * Looks up an order by id for a user after an H5 payment. Res returns the full order: status,
 * prices, long-typed dates, bank transfer fields, contact fields and a payInfos list of
 * travellers. Its fields match the new detail response except that userId and the start and end
 * dates are long here.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 微信H5 支付成功或失败跟踪..
 */

public class WebViewPaySuccessRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
        public String id; //id

    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        /**
         * id : A730284764219
         * userId : 1
         * guideUserId : 2
         * serviceType : 1
         * status : 3
         * startDate : 1463714775
         * endDate : 1463714775
         * productName : 1
         * userAvatar : 1
         * userNick : 1
         * guideAvatar : 1
         * guideNick : 1
         * productId : 1
         * totalPrice : 1088
         * price : 544
         * discountPrice : 0
         * payType : 1
         * persons : 2
         * rooms : 1
         * roomCusts : 2
         * number : 1
         * comment : 0
         * checkout : 1
         * times : 2
         * childType : 2
         * createAt : 1463714775
         * updateAt : 1463714775
         * transferBankName :
         * transferBankAccountNo :
         * transferBankAccount :
         */

        public String id;
        /**
         * long here, while the booking and detail responses declare userId as int.
         */
        public long userId;
        public int guideUserId;
        public int serviceType;
        public int status;
        /**
         * startDate, endDate, createAt and updateAt are all long, so sample times like 1463714775
         * fit, and so do values past 2147483647.
         */
        public long startDate;
        public long endDate;
        public String productName;
        public String userAvatar;
        public String userNick;
        public String guideAvatar;
        public String guideNick;
        public int productId;
        /**
         * float amounts, exact for whole numbers only up to 16777216.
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
        public long updateAt;
        /**
         * These may arrive empty, as they do in the sample.
         */
        public String transferBankName;
        public String transferBankAccountNo;
        public String transferBankAccount;
        public String urgentPhone;
        public String email;
        public String phone;
        public List<PayInfosBean> payInfos;

        /**
         * Per-traveller rows with the same fields as the new detail response's PayInfosBean, only
         * with sex declared before birthday.
         */
        public static class PayInfosBean {
            /**
             * id : 1
             * orderid : A730284764219
             * type : 1
             * cardno : 123
             */

            public int id;
            public String orderid;
            public int type;
            public String name;
            public int sex;
            public String birthday;
            public String cardno;
        }
    }
}
