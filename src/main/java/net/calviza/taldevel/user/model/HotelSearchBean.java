/*
 * Multi-type list item holding a city name and a city id. The constants ONE and TWO give the
 * values 1 and 2.
 */
package net.calviza.taldevel.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//酒店搜索
public class HotelSearchBean extends MultiItemEntity {
    public static final int ONE = 1;
    public static final int TWO = 2;
    public String cityname;
    public int cityId;
}
