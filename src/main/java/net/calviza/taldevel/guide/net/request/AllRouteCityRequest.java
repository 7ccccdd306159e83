/*
 * Models the route-city call: an empty request and a response of countries, each with a logo and
 * its list of cities.
 */
package net.calviza.taldevel.guide.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class AllRouteCityRequest {

    public static class Req extends CommonRequest {

    }

    public static class Res extends CommonResponse {

        public String logo;
        public String country;
        public List<CitysBean> citys;

        /**
         * One city within a country entry; cityId is a String here, while size, posOrder and
         * updateAt are ints.
         */
        public static class CitysBean {

            public String cityId;
            public String title;
            public String logo;
            public int posOrder;
            public int size;
            public int updateAt;
            public String name;
            public String smallLogo;
        }
    }

}
