/*
 * Holds an int status and dialog entries as a list of lists; each entry has pic and goUrl, page,
 * section and sePosition, width and height, type and displayType codes, and texts.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class ShowDialogBean {

    public int status;
    public List<List<ItemEntity>> item;

    public static class ItemEntity {

        public int id;
        public int page;
        public int section;
        public String pic;
        public String goUrl;
        public int type;
        public String description;
        public int width;
        public int height;
        public int status;
        public int displayType;
        public int userId;
        public String name;
        public int sePosition;
        public int createAt;
        public int updateAt;
    }
}
