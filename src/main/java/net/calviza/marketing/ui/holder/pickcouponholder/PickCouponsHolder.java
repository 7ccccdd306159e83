/*
 * Pick-coupon row holder that adds nothing; its constructor only hands the item view to
 * BasePickCouponsHolder.
 */
package net.calviza.marketing.ui.holder.pickcouponholder;

import android.view.View;

import net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder.BasePickCouponsHolder;

public class PickCouponsHolder extends BasePickCouponsHolder {
    public PickCouponsHolder(View itemView) {
        super(itemView);
    }
}
