/*
 * Holds an int status and guide entries as a list of lists, each entry with profile texts, image
 * fields, counters and a float rating that defines its natural order.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class CityGuideListBean {

    public int status;
    public List<List<ItemEntity>> item;

    public static class ItemEntity implements Comparable<ItemEntity> {

        public long userId;
        public String name;
        public String identifys;
        public String description;
        public String head;
        public String images;
        public String logo;
        public int cityId;
        public float rating;
        public int likes;
        public int views;
        public int status;
        public int createAt;
        public int updateAt;
        public int size;
        public String serviceTypes;
        public String profession;

        /**
         * Float.compare orders NaN and signed zero consistently; for example, 4.5 against 3.0
         * returns a positive value, so 3.0 sorts first.
         */
        @Override
        public int compareTo(ItemEntity itemEntity) {
            // Sorts ascending by rating. Equal ratings compare as 0.
            return Float.compare(this.rating, itemEntity.rating);
        }
    }
}
