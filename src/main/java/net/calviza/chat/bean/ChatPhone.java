/*
 * Plain data holder with a status code, a message and a list of guideId and phone pairs.
 */
package net.calviza.chat.bean;

import java.util.List;

/**
 * 电话
 */
public class ChatPhone {
    public List<ItemEntity> item;
    public String message;
    public int status;

    public static class ItemEntity {
        public int guideId;
        public String phone;
    }
}
