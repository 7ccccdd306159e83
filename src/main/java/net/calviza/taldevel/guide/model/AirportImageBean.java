/*
 * One image slot whose local field is LOCAL, NET or RES; the constructor sets local and imageurl
 * and leaves resid at 0.
 */
package net.calviza.taldevel.guide.model;

public class AirportImageBean {

    public static final int LOCAL = 0;      //加本地图片
    public static final int NET = 1;        //加网络图片
    public static final int RES = 2;        //加+号图片
    public int local;
    public String imageurl;
    public int resid;

    public AirportImageBean(int local, String imageurl) {
        this.local = local;
        this.imageurl = imageurl;
    }
}
