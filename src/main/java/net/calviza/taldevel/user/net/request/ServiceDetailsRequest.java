/*
 * Fetches one service's details by an int id and a long viewer id. Res flattens the service fields
 * and a summary of its guide, including rating, comment count and service count. It also holds a
 * car block, a pick block and two lists of fee entries. Every nested bean extends CommonResponse,
 * like the outer Res.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class ServiceDetailsRequest {


    public static class Req extends CommonRequest {


        public int id;
        public long viewUserId;

        /**
         * Unlike RoadListWithCityIdRequest, viewUserId is passed in by the caller rather than read
         * from AccountMgr.
         */
        public Req(int id, long viewUserId) {
            this.id = id;
            this.viewUserId = viewUserId;

        }
    }

    public static class Res extends CommonResponse {

        public int hasLike;
        public int id;
        public int status;
        public int cityId;
        public String cityName;
        public String cityNames;
        public int userId;
        public int type;
        public int sType;
        public String title;
        /**
         * price is a float here, whereas RoadListWithCityIdRequest.Res and ThemeListRequest's
         * LinesBean keep price as a String.
         */
        public float price;
        public int discountType;
        public int createAt;
        public int updateAt;
        public int seats;
        public String views;
        public String likes;
        public String guideName;
        public String guideHead;
        public String guideProfession;
        public float guideRating;
        public int guideComments;
        public int guideServices;
        public int mostCust;
        public String images;
        public String serviceTypeName;
        public String feeIds;
        public int guideSex;
        public int inType;
        public int mostPeople;
        public String description;
        public ServiceCarBean serviceCar;
        public ServicePickBean servicePick;
        public String serviceContent;
        public int guideUserId;
        public String guideDescription;
        public List<FeesBean> fees;
        public List<NoFeesBean> noFees;
        public int viewUserId;

        public static class ServiceCarBean extends CommonResponse {

            public int id;
            public int serviceId;
            /**
             * carnum, model and airport start as empty strings instead of null. brand has no
             * initializer and starts null.
             */
            public String carnum ="";
            public String brand;
            public String model = "";
            public int seats;
            public int insurance;
            public String airport = "";
            public int timesLong;
            public int driverAge;
            public int baggage;
        }

        public static class ServicePickBean extends CommonResponse {

            public int id;
            public int serviceId;
            public int mostPeople;
            public int timesLong;
        }

        /**
         * FeesBean and NoFeesBean have identical fields but are separate types, so fees and noFees
         * cannot hold each other's elements.
         */
        public static class FeesBean extends CommonResponse {

            public int id;
            public String name;
            public String logo;
            public int fee;
        }

        public static class NoFeesBean extends CommonResponse {

            public int id;
            public String name;
            public String logo;
            public int fee;
        }
    }
}
