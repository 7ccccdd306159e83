/*
 * Looks up a person attached to an order: Req sends userId and order id, and Res returns that
 * person's id, order id, type, name, mobile and card number.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserPersonDetailRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
            public long userId; // 用户ID
            public String id; // 订单 ID
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        /**
         * id : 1
         * orderid : 4324507005234048
         * type : 1
         */

        public int id;
        /**
         * Kept as text; the sample 4324507005234048 is past int's range.
         */
        public String orderid;
        public int type;
        public String name;
        public String mobile;
        public String cardno;
    }
}
