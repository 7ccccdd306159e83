/*
 * Receives the result of an asynchronous coupon fetch: the coupon list on success, or a list plus
 * error text on failure.
 */
package net.calviza.core.marketing;

import java.util.List;

import net.calviza.core.marketing.beans.CouponBean;

public interface GetAllCouponsCallback {

    /**
     * 获取优惠券成功，返回优惠券列表
     *
     * @param list
     */
    void onGetSuccess(List<CouponBean> list);

    void onGetError(List<CouponBean> list, String error);
}
