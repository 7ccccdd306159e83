/*
 * Pairs a url with type_image (1) or type_text (2), both given to the constructor.
 */
package net.calviza.taldevel.guide.model;

public class XmlDataBean {

    public static final int type_image = 1;
    public static final int type_text = 2;
    public String url;
    public int type;//1:图片;2:文字

    public XmlDataBean(String url, int type) {
        this.url = url;
        this.type = type;
    }
}
