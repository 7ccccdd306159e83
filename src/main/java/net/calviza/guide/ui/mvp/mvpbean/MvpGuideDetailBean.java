/*
 * Public-field holder for the strings shown on a guide detail screen, such as name, sex and head
 * image URL.
 */
package net.calviza.guide.ui.mvp.mvpbean;

/**
 * GuideDetail的数据源
 */
public class MvpGuideDetailBean {
    //名字
    public String mName;
    //性别
    public String mSex;
    //详情描述
    public String mDescription;

    public String mTitle2Detail;
    public String mTitle3Detail;

    public String mDetail;
    //头像地址
    public String mHeadImageUrl;
}
