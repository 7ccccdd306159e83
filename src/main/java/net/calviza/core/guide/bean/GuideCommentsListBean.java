/*
 * Holds an int status and comment entries as a list of lists; each has name, logo, an int rating,
 * content, images, orderid, a long id and a long createAt.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class GuideCommentsListBean {

    public int status;
    public List<List<ItemEntity>> item;

    public static class ItemEntity {

        public String name;
        public String logo;
        public int userId;
        public int rating;
        public int comUser;
        public String content;
        public String images;
        public String orderid;
        public long id;
        public long createAt;
        public int size;
    }
}
