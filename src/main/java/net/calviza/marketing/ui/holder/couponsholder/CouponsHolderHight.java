/*
 * CouponsAdapter creates this holder for unexpired, unused coupons priced 500 or more; it has no
 * members of its own.
 */
package net.calviza.marketing.ui.holder.couponsholder;

import android.view.View;

import net.calviza.marketing.ui.holder.couponsholder.basecouponsholder.BaseCouponsHolder;

public class CouponsHolderHight extends BaseCouponsHolder{
    public CouponsHolderHight(View itemView) {
        super(itemView);
    }
}
