/*
 * Main list item made of eight string fields, price and the heart and watch counts among them.
 */
package net.calviza.taldevel.user.model;

public class MainItemBean {

    public String header;
    public String head;
    public String title;
    public String tourist;
    public String place;
    public String price;
    public String heartCount;
    public String watchCount;

    /**
     * Each argument maps to the field of the same name in declaration order. All of them are
     * strings, so price and counts must be parsed before any arithmetic.
     */
    public MainItemBean(String header, String head, String title, String tourist, String place, String price, String heartCount, String watchCount) {
        this.header = header;
        this.head = head;
        this.title = title;
        this.tourist = tourist;
        this.place = place;
        this.price = price;
        this.heartCount = heartCount;
        this.watchCount = watchCount;
    }
}
