/*
 * Data for one banner page; SimpleImageBanner reads imgUrl, title and loadType.
 */
package net.calviza.taldevel.user.ui.widget.banner;

public class BannerItem<T> {
    public Object imgUrl;
    public String title;
    public T t;
    public int loadType = 1;
}
