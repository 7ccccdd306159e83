/*
 * Used variant of the pick-coupon row holder; every view lookup and click handling comes from the
 * base.
 */
package net.calviza.marketing.ui.holder.pickcouponholder;

import android.view.View;

import net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder.BasePickCouponsHolder;

public class PickCouponsHolderUsed extends BasePickCouponsHolder {
    public PickCouponsHolderUsed(View itemView) {
        super(itemView);
    }
}
