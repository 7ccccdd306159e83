/*
 * Serializable coupon choice with an id string and a float amount, so it can sit inside the
 * Serializable NewPayBean.
 */
package net.calviza.taldevel.user.model;

import java.io.Serializable;

public class PayCouponBean implements Serializable{
    public String couponid;
    public float couponAmount;

    public PayCouponBean(String couponid, float couponAmount){
        this.couponid = couponid;
        this.couponAmount = couponAmount;
    }
}
