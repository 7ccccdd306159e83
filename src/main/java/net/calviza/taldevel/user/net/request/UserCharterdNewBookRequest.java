/*
 * Places a chartered booking with the same Req fields as UserAirportNewBookRequest. Res returns
 * the order with float prices, contact details, guide and user display data, and the stored
 * per-person records.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;

public class UserCharterdNewBookRequest {

    public static class Req extends CommonRequest {
        /**
         * None of these fields has an initializer, so the Strings and payInfos stay null and the
         * numbers zero until the caller sets them.
         */
        public String phone, email, urgentPhone, serviceId;
        public long userId, startTime, endTime;
        public int persons,type, times;
        public List<BookPersonSubmitBean> payInfos;
    }

    public static class Res extends CommonResponse {

        public int status;
        public int guideUserId;
        public int startDate;
        public int endDate;
        public int times;
        public int productId;
        public String productName;
        public float price;
        public int persons;
        public int rooms;
        public int roomCusts;
        public float totalPrice;
        public float discountPrice;
        public int checkout;
        public int comment;
        public int number;
        public String id;
        public long createAt;
        public long updateAt;
        public String userNick;
        public String userAvatar;
        public String guideNick;
        public String guideAvatar;
        public int serviceType;
        public String phone;
        public String email;
        public String urgentPhone;
        public int userId;
        public int childType;
        public int payType;
        /**
         * Typed with UserAirportNewBookRequest.Res.PayInfosBean, not the nested PayInfosBean
         * declared below, even though both have identical fields. Changes to the nested class do
         * not affect this list.
         */
        public List<UserAirportNewBookRequest.Res.PayInfosBean> payInfos;

        /**
         * Has the same fields as the airport PayInfosBean and, like it, extends neither base
         * class.
         */
        public static class PayInfosBean {

            public int id;
            public String orderid;
            public String name;
            public String cardno;
            public int sex;
            public String birthday;
            public int type;
        }
    }

}
