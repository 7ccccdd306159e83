/*
 * Like action pair: Req sends an id plus the acting userId, and Res returns an id with operType.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserLikeRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long id;
        public long userId;
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据


        /**
         * id : 1
         * operType : 1
         */

        public int id;
        public int operType;


    }
}
