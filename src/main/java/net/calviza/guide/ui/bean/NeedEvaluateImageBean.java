/*
 * Describes one image either by URL or by a numeric source id, plus a type.
 */
package net.calviza.guide.ui.bean;

public class NeedEvaluateImageBean {
    public String imageUrl;

    public int sourceId;

   /**
    * Both constructors overwrite this, so the default of 1 never survives construction.
    */
   public int type  = 1;

    public NeedEvaluateImageBean(String imageUrl, int type) {
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public  NeedEvaluateImageBean(int sourceId, int type) {
        this.sourceId = sourceId;
        this.type = type;
    }


}
