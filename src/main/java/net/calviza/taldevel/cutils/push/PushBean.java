/*
 * Model for a push notification's custom-content JSON, which the receiver parses with Gson. The
 * type field selects the page to open and the stored record category. The receiver fills title and
 * content from the notification itself.
 */
package net.calviza.taldevel.cutils.push;

/**
 * 信鸽推送内容
 */
public class PushBean {
    public int type;
    public String url;
    public String title, content;

    // 跳转
    public static final String BACK_HOME = "back_home";//返回到首页
    public static final String TAG_GUIDE = "tag_guide";
    public static final String TAG_USER = "tag_user";

    // 内容类型
    public static final int PURE_TEXT = 0x8fd;// 2301 纯文本
    public static final int LINK_TEXT = 0x8fe;// 2302 链接文本
    public static final int PURE_TEXT_IMG = 0x8ff;// 2303 纯图片
    public static final int LINK_TEXT_IMG = 0x900;// 2304 链接图片

    public static final int ORDER = 0x8b0;//2224 订单消息
}
