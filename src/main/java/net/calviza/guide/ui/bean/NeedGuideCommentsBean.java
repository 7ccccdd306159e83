/*
 * Carries one comment's display data: author avatar and name, creation time as a long, an integer
 * rating, the text and a single content image string.
 */
package net.calviza.guide.ui.bean;

public class NeedGuideCommentsBean {
    public String headImage;
    public String name;
    public long createAt;
    public int rating;
    public String content;
    public String contentImage;

    public NeedGuideCommentsBean(String headImage, String name, long createAt, int rating, String content, String contentImage) {
        this.headImage = headImage;
        this.name = name;
        this.createAt = createAt;
        this.rating = rating;
        this.content = content;
        this.contentImage = contentImage;
    }
}
