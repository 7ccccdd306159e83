/*
 * Hight variant of the pick-coupon row holder; it only passes the item view to
 * BasePickCouponsHolder.
 */
package net.calviza.marketing.ui.holder.pickcouponholder;

import android.view.View;

import net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder.BasePickCouponsHolder;

public class PickCouponsHolderHight extends BasePickCouponsHolder {
    public PickCouponsHolderHight(View itemView) {
        super(itemView);
    }
}
