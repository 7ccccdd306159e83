/*
 * Asks for the amount due on an order: Req sends userId and order id. Res returns status, price,
 * discount price, a start time, the current time and size.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserQueryMoney {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
        public String id; // 订单id
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        /**
         * id : d77a79a3-136c-41fe-8f92-a4a19913d5b7
         * status : 1
         * price : 120000.0
         * startTime : 1463714775
         * size : 1
         * disOrderPrice : 0.0
         * nowTime : 1463795711
         */

        public String id;
        public int status;
        public double price;
        /**
         * In the sample, nowTime 1463795711 minus startTime 1463714775 gives 80936, both held as
         * int.
         */
        public int startTime;
        public int size;
        public double disOrderPrice;
        public int nowTime;
    }
}
