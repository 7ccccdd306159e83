/*
 * Booking call for a special project: Req carries the user, type, service id, start and end
 * timestamps, persons, days, guest entries and contact phone, email and urgent phone. Res returns
 * the created order summary, shaped like the new detail response without its bank and contract
 * fields. The guests come back in Res.payInfos.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;

/**
 * 特色项目 预定API 新接口
 */
public class UserSpecialNewBookRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
        public int type;// 根据类型-详见枚举  3特色项目
        public String serviceId;// 商品ID
        /**
         * These are long timestamps, while Res returns startDate and endDate as int, which only
         * holds values up to 2147483647.
         */
        public long startTime;// 开始日期时间戳
        public long endTime;// 结束日期时间戳
        public int persons;// 人数
        public int times; //天数
        /**
         * Guests go out as BookPersonSubmitBean and come back in Res.payInfos as PayInfosBean,
         * which also carries id and orderid.
         */
        public List<BookPersonSubmitBean> payInfos;// 客人信息(Array)
        public String phone;//电话
        public String email;//邮箱
        public String urgentPhone;//紧急联系电话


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
         * urgentPhone : 11111111111
         */

        public String id;
        public int userId;
        public int guideUserId;
        public int serviceType;
        public int status;
        public int startDate;
        public int endDate;
        public String productName;
        public String userAvatar;
        public String userNick;
        public String guideAvatar;
        public String guideNick;
        public int productId;
        /**
         * float amounts, as in the detail response; whole amounts stay exact only up to 16777216.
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
         * long is needed here: the sample 12321312321 is past int's range.
         */
        public long updateAt;
        public String urgentPhone;
        public String email;
        public String phone;
        public List<PayInfosBean> payInfos;

        /**
         * Same fields as the PayInfosBean in the new detail response, declared separately here.
         */
        public static class PayInfosBean {
            /**
             * id : 1
             * orderid : 4324507005234048
             * type : 1
             */

            public int id;
            public String orderid;
            public int type;
            public String name;
            public String birthday;
            public int sex;
            public String cardno;
        }
    }

}
