/*
 * List item for one comment with its avatar, name, text, image, rating and time. It extends the
 * adapter library's MultiItemEntity, so a list can pick a row layout from its item type.
 */
package net.calviza.taldevel.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentBean extends MultiItemEntity{

    public static final int NIMG = 0;
    public static final int HIMG = 1;

    public String headImage;
    public String name;
    public String content;
    public String contentImage;
    public int rating;
    public long createAt;
}
