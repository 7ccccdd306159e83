/*
 * Holds a city's numeric id, background image URL and name as public fields, all set by the one
 * constructor.
 */
package net.calviza.guide.ui.bean;

public class NeedAllOpenCityBean {
    public int cityId;
    public String bgImageUrl;
    public String city;

    public NeedAllOpenCityBean(int cityId, String bgImageUrl, String city) {
        this.cityId = cityId;
        this.bgImageUrl = bgImageUrl;
        this.city = city;
    }
}
