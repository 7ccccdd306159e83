/*
 * CouponsAdapter creates this holder for unexpired, unused coupons priced 0 to 99; it adds nothing
 * to its base.
 */
package net.calviza.marketing.ui.holder.couponsholder;

import android.view.View;

import net.calviza.marketing.ui.holder.couponsholder.basecouponsholder.BaseCouponsHolder;

public class CouponsHolder extends BaseCouponsHolder {
    public CouponsHolder(View itemView) {
        super(itemView);
    }
}
