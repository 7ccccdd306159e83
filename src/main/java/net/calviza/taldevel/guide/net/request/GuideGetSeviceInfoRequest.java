/*
 * Models the single-service detail call: the request names the viewing user and the service id.
 * The response carries the service itself, its guide's profile figures, fee lists, and two nested
 * detail beans, serviceCar and servicePick. Nested beans are plain public-field holders with no
 * logic.
 */
package net.calviza.taldevel.guide.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class GuideGetSeviceInfoRequest {

    public static class Req extends CommonRequest {
        /**
         * Named like the viewUserId in the service-list requests, which default it to 0; here it
         * has no default.
         */
        public long viewUserId;
        public long id;
    }

    public static class Res extends CommonResponse {

        public String description;
        public int hasLike;
        public double price;
        public String title;
        public int type;
        public int likes;
        public int viewUserId;
        public int id;
        public int sType;
        public String cityIds;
        public String feeIds;
        public String serviceContent;
        public String serviceTypeName;
        public int mostCust;
        public int guideUserId;
        public String images;
        public int guideSex;
        public int userId;
        public int cityId;
        public String guideProfession;
        public int guideComments;
        public double guideRating;
        public int views;
        public String guideName;
        public int createAt;
        public String guideHead;
        public int status;
        public int discountType;
        public int updateAt;
        public String cityNames;
        public int seats;
        public int mostPeople;
        public String cityName;
        /**
         * NoFeesBean and FeesBean declare the same four fields, and fee is a double in both.
         */
        public List<NoFeesBean> noFees;
        public List<FeesBean> fees;
        /**
         * Its fields match the car fields of CreateCharteredRequest.Req, plus serviceId and id.
         */
        public ServiceCarBean serviceCar;
        /**
         * Holds mostPeople and timesLong, which CreateCharteredRequest.Req also sends as top-level
         * fields.
         */
        public ServicePickBean servicePick;
        public int guideServices;

        public static class NoFeesBean {

            public String logo;
            public double fee;
            public String name;
            public int id;
        }

        public static class FeesBean {

            public String logo;
            public double fee;
            public String name;
            public int id;
        }

        public static class ServiceCarBean {

            public int serviceId;
            public int baggage;
            public String brand;
            public String carnum;
            public int seats;
            public String airport;
            public int timesLong;
            public int driverAge;
            public byte insurance;
            public int id;
            public String model;
        }

        public static class ServicePickBean {

            public int serviceId;
            public int mostPeople;
            public int id;
            public int timesLong;
        }

    }

}
