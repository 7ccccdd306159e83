/*
 * Holds an int status and a flat list of entries, not the nested lists used by the other guide
 * beans; each entry carries objType, objId, posOrder, texts, bgColor and createAt/updateAt ints.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class ComIdSearchDetailCityBean {

    public int status;
    public List<ItemEntity> item;

    public static class ItemEntity {

        public int id;
        public int objType;
        public String objId;
        public int posOrder;
        public String title;
        public String description;
        public String images;
        public String logo;
        public String name;
        public int status;
        public String bgColor;
        public int createAt;
        public int updateAt;
        public int size;
    }
}
