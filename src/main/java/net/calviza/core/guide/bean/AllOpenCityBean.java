/*
 * Holds an int status and item as a list of lists of city entries, each with id, texts, image
 * fields and size.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class AllOpenCityBean {

    public int status;
    public List<List<ItemEntity>> item;

    public static class ItemEntity {

        public int id;
        public String title;
        public String description;
        public String logo;
        public String images;
        public String country;
        public String city;
        public String name;
        public int size;
    }
}
