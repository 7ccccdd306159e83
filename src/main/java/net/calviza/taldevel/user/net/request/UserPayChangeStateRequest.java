/*
 * Sets an order's payment state: Req names the order by id for a user with the new status code,
 * and Res carries nothing beyond CommonResponse.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserPayChangeStateRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
        public String id; //id
        public int status; // 状态, 2已付款，11已预定未付全款，12已预定未付尾款

    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

    }
}
