/*
 * List item holding one image URL. The constructor stores the URL and writes the given type into
 * the inherited itemType, which a multi-type adapter reads.
 */
package net.calviza.taldevel.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EvaluateBean extends MultiItemEntity {

    public static final int NIMG = 0;
    public static final int HIMG = 1;

    public String imageUrl;

    public EvaluateBean(String imageUrl, int type){
        this.imageUrl = imageUrl;
        this.itemType = type;
    }
}
