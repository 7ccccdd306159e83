/*
 * CouponsAdapter creates this holder for expired coupons; it only passes the row view to its base.
 */
package net.calviza.marketing.ui.holder.couponsholder;

import android.view.View;

import net.calviza.marketing.ui.holder.couponsholder.basecouponsholder.BaseCouponsHolder;

public class CouponsHolderExpire extends BaseCouponsHolder{
    public CouponsHolderExpire(View itemView) {
        super(itemView);
    }
}
