/*
 * Middle variant of the pick-coupon row holder, adding no fields or overrides to
 * BasePickCouponsHolder.
 */
package net.calviza.marketing.ui.holder.pickcouponholder;

import android.view.View;

import net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder.BasePickCouponsHolder;

public class PickCouponsHolderMiddle extends BasePickCouponsHolder {
    public PickCouponsHolderMiddle(View itemView) {
        super(itemView);
    }
}
