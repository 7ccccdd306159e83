/*
 * CouponsAdapter creates this holder for unexpired, unused coupons priced 100 to 499; it has no
 * members of its own.
 */
package net.calviza.marketing.ui.holder.couponsholder;

import android.view.View;

import net.calviza.marketing.ui.holder.couponsholder.basecouponsholder.BaseCouponsHolder;

public class CouponsHolderMiddle extends BaseCouponsHolder {

    public CouponsHolderMiddle(View itemView) {
        super(itemView);
    }
}
