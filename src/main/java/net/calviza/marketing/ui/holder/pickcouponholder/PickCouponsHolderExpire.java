/*
 * Expire variant of the pick-coupon row holder with no behaviour of its own beyond the base
 * constructor.
 */
package net.calviza.marketing.ui.holder.pickcouponholder;

import android.view.View;

import net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder.BasePickCouponsHolder;

public class PickCouponsHolderExpire extends BasePickCouponsHolder {
    public PickCouponsHolderExpire(View itemView) {
        super(itemView);
    }
}
