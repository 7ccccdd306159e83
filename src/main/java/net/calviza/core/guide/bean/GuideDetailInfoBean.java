/*
 * Holds an int status and a flat list of guide detail entries. Each entry keeps the profile fields
 * and nests one car record and one story record, plus lists of products, identify records, labels
 * and comments, so one entry carries the whole profile tree at once.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class GuideDetailInfoBean {

    public int status;
    public List<ItemEntity> item;

    public static class ItemEntity {

        public int userId;
        public int sex;
        public String name;
        public String identifys;
        public String profession;
        public String description;
        public String head;
        public String images;
        public String logo;
        public int cityId;
        /**
         * A double here, while CityGuideListBean.ItemEntity keeps rating as a float.
         */
        public double rating;
        public int status;
        public int updateAt;
        public int createAt;
        public int size;
        public GuideCarEntity guideCar;
        public GuideStoryEntity guideStory;
        public List<ProductsEntity> products;
        public List<IdentifyListEntity> identifyList;
        public List<LabelsEntity> labels;
        public List<GuideCommentsEntity> guideComments;

        /**
         * Baggage, seats, insurance and driverAge are all plain ints.
         */
        public static class GuideCarEntity {

            public String brand;
            public String images;
            public int baggage;
            public int seats;
            public int insurance;
            public int driverAge;
            public int userId;
        }

        public static class GuideStoryEntity {

            public int userId;
            public String title;
            public String story;
        }

        public static class ProductsEntity {

            public int id;
            public int userId;
            public int type;
            public String title;
            public String images;
            public String feeIds;
            public int discountType;
            /**
             * Price is a double; feeIds is kept as one string rather than a list.
             */
            public double price;
            public int likes;
            public int views;
            public int status;
            public int createAt;
            public int updateAt;
            public int mostCust;
            public String serviceTypeName;
            public int hasLike;
        }

        public static class IdentifyListEntity {

            public String logo;
            public int ideType;
            public String name;
            public String ideValue;
        }

        public static class LabelsEntity {

            public int id;
            public String name;
            public int click;
        }

        /**
         * Matches GuideCommentsListBean.ItemEntity field for field, except that id is an int here
         * instead of a long.
         */
        public static class GuideCommentsEntity {

            public String name;
            public String logo;
            public int userId;
            public int rating;
            public int comUser;
            public String content;
            public String images;
            public String orderid;
            public int id;
            public long createAt;
            public int size;
        }
    }
}
