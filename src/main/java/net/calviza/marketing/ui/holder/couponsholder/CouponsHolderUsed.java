/*
 * CouponsAdapter creates this holder for unexpired coupons already used; it only passes the row
 * view to its base.
 */
package net.calviza.marketing.ui.holder.couponsholder;

import android.view.View;

import net.calviza.marketing.ui.holder.couponsholder.basecouponsholder.BaseCouponsHolder;

public class CouponsHolderUsed extends BaseCouponsHolder{
    public CouponsHolderUsed(View itemView) {
        super(itemView);
    }
}
