/*
 * Holds an int status and city search entries as a list of lists, each with title, images,
 * country, city, recomId and posOrder, but with no natural order.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class SearchDetailCityBean {

    public int status;
    public List<List<ItemEntity>> item;

    public static class ItemEntity {

        public int id;
        public String title;
        public String images;
        public String logo;
        public String country;
        public String city;
        public int recomId;
        public int posOrder;
        public int createAt;
        public int updateAt;
    }
}
