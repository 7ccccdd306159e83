/*
 * Requests theme entries for a city, given an int id and a long cityId. Each Res has the same
 * fields as ThemeListRequest's FirstSectionBean and RecommendBean.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ThemeListWithCountryRequest {


    public static class Req extends CommonRequest {


        public long cityId;
        public int id;

        /**
         * The arguments come in (id, cityId) order, the reverse of the field declarations. Two int
         * arguments passed in swapped order would still compile.
         */
        public Req(int id, long cityId) {
            this.cityId = cityId;
            this.id = id;

        }
    }

    public static class Res extends CommonResponse {

        public int id;
        public int status;
        public int objType;
        public String objId;
        public String name;
        public String logo;
        public int size;
        public String url;
        public int posOrder;
        public String title;
        public String description;
        public String smallLogo;
        public String bgColor;
        public int createAt;
        public int updateAt;

        }

    }
