/*
 * Fetches one guide's profile for a userId. Res holds the guide's own fields plus four lists:
 * comments, identification entries, labels and products. It also has two single objects, one for a
 * car and one for a story. Every nested entity extends CommonResponse, like the outer Res.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UserGuideDetailRequest {
    public static class Req extends CommonRequest {

        public long userId;
        /**
         * Defaults to -1 rather than 0. Unlike RoadListWithCityIdRequest, it is not read from
         * AccountMgr, so it stays -1 unless the caller assigns a viewer id.
         */
        public long viewUserId = -1;
    }



    public static class Res extends CommonResponse {

        public int userId;
        public int cityId;
        public String logo;
        public String head;
        public String name;
        public int sex;
        public String description;
        public String images;
        public String profession;
        /**
         * The guide's rating is a double, while each GuideCommentsEntity rating is an int.
         */
        public double rating;
        public int size;
        public String identifys;
        public int status;
        public int createAt;
        public int updateAt;
        public List<GuideCommentsEntity> guideComments;
        public List<IdentifyListEntity> identifyList;
        public List<LabelsEntity> labels;
        public List<ProductsEntity> products;
        public GuideCarEntity guideCar;
        public GuideStoryEntity guideStory;

        public static class GuideCommentsEntity extends CommonResponse {
            public int id;
            public String logo;
            public String name;
            public String orderid;
            public String images;
            public String content;
            public int rating;
            public int comUser;
            public int userId;
            public int size ;
            /**
             * createAt is long in each comment but int in the guide's own fields above.
             */
            public long createAt;
        }

        public static class IdentifyListEntity extends CommonResponse {
            public String name;
            public String logo;
            public int ideType;
            public String ideValue;
        }

        public static class LabelsEntity extends CommonResponse {
            public int id;
            public String name;
            public int click;
        }
        /**
         * likes and views are int here, whereas the service listings in RoadListWithCityIdRequest
         * and ServiceDetailsRequest carry them as Strings.
         */
        public static class ProductsEntity extends CommonResponse {
            public int id;
            public int status;
            public int userId;
            public int type;
            public String title;
            public double price;
            public int discountType;
            public int createAt;
            public int likes;
            public int views;
            public int updateAt;
            public int mostCust;
            public String images;
            public String serviceTypeName;
            public String feeIds;
            public int hasLike;
        }

        /**
         * Shares seats, insurance, driverAge and baggage with ServiceDetailsRequest's
         * ServiceCarBean. It has images instead of carnum and model, and none of its Strings has
         * an empty-string default.
         */
        public static class GuideCarEntity extends CommonResponse {
            public int userId;
            public String brand;
            public String images;
            public int seats;
            public int insurance;
            public int driverAge;
            public int baggage;
        }

        public static class GuideStoryEntity extends CommonResponse {
            public int userId;
            public String title;
            public String story;
        }
    }

}
