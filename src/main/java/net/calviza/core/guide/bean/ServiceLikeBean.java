/*
 * Holds an int status, a message string and a flat list of userId, id and operType entries.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class ServiceLikeBean {

    public int status;
    public String message;
    public List<ItemEntity> item;

    public static class ItemEntity {

        public int userId;
        public int id;
        public int operType;
    }
}
