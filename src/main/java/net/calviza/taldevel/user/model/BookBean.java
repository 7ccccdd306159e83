/*
 * Serializable holder for a bookable service, with its type, unit price, texts, image link, guide
 * id and booked count.
 */
package net.calviza.taldevel.user.model;

import java.io.Serializable;

public class BookBean implements Serializable {
    public int stype;
    public double unitPrice;
    public String content;
    public String name;
    //图片链接
    public String ImageUrl;
    public String title;
    public String serviceId;
    //导游id
    public long guideid;
    //已约人次
    public int receptionNumber;
}
