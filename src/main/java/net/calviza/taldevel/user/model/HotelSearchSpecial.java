/*
 * Card data for one entry, with head image, name, picture, position, title, money, look and like
 * counts, an int hasLike, distance, a type, a click flag and an id.
 */
package net.calviza.taldevel.user.model;

public class HotelSearchSpecial {
    public String headUrl;
    public String name;
    public String imageUrl;
    public String position;
    public String title;
    public float money;
    public int look;
    public int like;
    public int hasLike;
    //距离
    public int distance;

    public int inType;
    public boolean clickTrigger;

    public long id;
}
