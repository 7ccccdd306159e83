/*
 * Loads the theme screen in one call from a request with no fields. Res holds three lists.
 * firstSection and recommend use two separate classes with identical fields. lineList groups
 * service lines by country, and each group keeps its own list of LinesBean entries. All nested
 * beans extend CommonResponse.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ThemeListRequest {


    public static class Req extends CommonRequest {


        /**
         * Declares no fields, so nothing is set here beyond what CommonRequest provides.
         */
        public Req() {
        }
    }

    public static class Res extends CommonResponse {


        public List<FirstSectionBean> firstSection;
        public List<LineListBean> lineList;
        public List<RecommendBean> recommend;

        /**
         * Has the same fields, types and order as FirstSectionBean and
         * ThemeListWithCountryRequest.Res. Editing one of these classes does not change the
         * others.
         */
        public static class RecommendBean extends CommonResponse {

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

        public static class LineListBean extends CommonResponse {

            /**
             * countryId is a String here, while ThemeCityListRequest.Req sends a country id as a
             * long.
             */
            public String countryId;
            public String country;
            public List<LinesBean> lines;

            /**
             * Holds the same fields as RoadListWithCityIdRequest.Res, with price, views and likes
             * as Strings. The one difference is cityNames, where that class has cityName.
             */
            public static class LinesBean extends CommonResponse {

                public int id;
                public int status;
                public int cityId;
                public String cityNames;
                public int userId;
                public int type;
                public int sType;
                public String title;
                public String price;
                public int discountType;
                public int hasLike;
                public int createAt;
                public int updateAt;
                public int seats;
                public String views;
                public String likes;
                public String guideName;
                public String guideHead;
                public String guideProfession;
                public int guideSex;
                public int mostCust;
                public String images;
                public String serviceTypeName;
                public String feeIds;
                public int inType;
                public String description;
                public int mostPeople;
                public int viewUserId;
            }
        }

        /**
         * Equal field for field to RecommendBean, yet a distinct type, so a List<FirstSectionBean>
         * cannot hold RecommendBean instances.
         */
        public static class FirstSectionBean extends CommonResponse {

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

}
