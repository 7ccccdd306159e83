/*
 * Serves two row shapes of a guide list. The three-argument constructor fills only the header
 * fields, and the nine-argument one fills only the guide fields, leaving the other group null or
 * zero.
 */
package net.calviza.guide.ui.bean;

import java.util.List;

public class NeedGuideListBean {
    public String toptitle;
    public String topdetails;
    public String topbgUrl;
    /**
     * GuideListTwoHolder passes this id to GuideDetailAty.startAty when the card is tapped.
     */
    public long userId;
    public String bgImageUrl;
    public String headImageUrl;
    public String name;
    public String occupation;
    public String describe;
    public List<String> tags;
    public int views;
    public int likes;

    /**
     * Leaves every field at its default so a caller can assign the fields directly.
     */
    public NeedGuideListBean() {
    }

    public NeedGuideListBean(String toptitle, String topdetails, String topbgUrl) {
        this.toptitle = toptitle;
        this.topdetails = topdetails;
        this.topbgUrl = topbgUrl;
    }

    public NeedGuideListBean(long userId, String bgImageUrl, String headImageUrl, String name, String occupation, String describe, List<String> tags, int views, int likes) {
        this.userId = userId;
        this.bgImageUrl = bgImageUrl;
        this.headImageUrl = headImageUrl;
        this.name = name;
        this.occupation = occupation;
        this.describe = describe;
        this.tags = tags;
        this.views = views;
        this.likes = likes;
    }
}
