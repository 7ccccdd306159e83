/*
 * Holds the eight string values given to the constructor, in the same order as its parameters.
 * getweChatPay returns the object itself, so code holding a BasePayBean can reach these fields
 * without a cast.
 */
package net.calviza.taldevel.user.ui.widget.PayUtils.bean;

import net.calviza.taldevel.user.ui.widget.PayUtils.BasePayBean;

public class weChatPayBean extends BasePayBean {
    public String orderId;
   public String   timeStamp;
   public String   appId;
   public String   sign;
   public String   partnerId;
   public String   prepayId;
   /**
    * Named mpackage because package is a reserved word in Java and cannot be a field name.
    */
   public String   mpackage;
   public String   nonceStr;


    public weChatPayBean(String orderId, String timeStamp, String appId, String sign, String partnerId, String prepayId, String mpackage, String nonceStr) {
        this.orderId = orderId;
        this.timeStamp = timeStamp;
        this.appId = appId;
        this.sign = sign;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.mpackage = mpackage;
        this.nonceStr = nonceStr;
    }

    @Override
    public weChatPayBean getweChatPay() {
        return this;
    }

}
