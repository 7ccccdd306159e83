/*
 * Holds an int status and topic entries as a list of lists; each entry has objType, objId, texts,
 * two logos, bgColor, url and a posOrder that defines its natural order.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class QueryTopicCityBean {

    public int status;
    public List<List<ItemEntity>> item;

    public static class ItemEntity implements Comparable<ItemEntity> {

        public int id;
        public int objType;
        public String objId;
        public int posOrder;
        public String title;
        public String description;
        public String images;
        public String logo;
        public String smallLogo;
        public String name;
        public int status;
        public String bgColor;
        public int createAt;
        public int updateAt;
        public int size;
        public String url;

        /**
         * Integer.compare avoids the overflow that subtraction could cause; posOrder 2 against 5
         * returns a negative value, so 2 sorts first.
         */
        @Override
        public int compareTo(ItemEntity itemEntity) {
            // Sorts ascending by posOrder. Equal positions compare as equal.
            return Integer.compare(this.posOrder, itemEntity.posOrder);
        }
    }
}
