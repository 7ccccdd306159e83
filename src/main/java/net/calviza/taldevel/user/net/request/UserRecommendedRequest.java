package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

/**
 * 定制行程 推荐--导游详情
 */
public class UserRecommendedRequest {

    //请求service  class parent
    public static class Req extends CommonRequest {
        public long userId;
    }


    //返回的数据
    public static class Res extends CommonResponse {//返回的数据

        /**
         * userId : 1
         * code : 姓名
         */

        public long userId;
        /**
         * code is a String; the sample value is a name, not a number.
         */
        public String code;
    }
}
