/*
 * Places an airport booking. Req bundles contact details, the service id, a time range, counts and
 * the per-person entries. Res returns the resulting order with float prices, guide and user
 * display data, and the stored per-person records as PayInfosBean. UserCharterdNewBookRequest has
 * the same Req fields and reuses this PayInfosBean type.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;

public class UserAirportNewBookRequest {

    public static class Req extends CommonRequest {
        public String phone, email, urgentPhone, serviceId;
        /**
         * startTime and endTime are long here. Res reports startDate and endDate as int, but
         * createAt and updateAt as long.
         */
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
        /**
         * price, totalPrice and discountPrice are float here, whereas UserAirportSBookRequest.Res
         * uses double.
         */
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
        public List<PayInfosBean> payInfos;

        /**
         * Unlike the other nested beans in this file, it extends neither base class. It is also
         * the element type of UserCharterdNewBookRequest.Res.payInfos, so changing it affects both
         * responses.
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
