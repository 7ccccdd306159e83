/*
 * One hotel in a list, with its id, image, title, content, float price and service entries.
 */
package net.calviza.taldevel.user.model;

import java.util.List;

//首页酒店返回列表参数
public class HotelListDetailBean {
    //酒店三级调整接口数据
    public long id;
    public String imageUrl;
    public String title;
    public String content;
    public float price;
    public List<HotelServiceBean> hotelServiceBeens;
}
