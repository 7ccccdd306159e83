package net.calviza.core.marketing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface IMarketing {
    String TAG = "Marketing";

    int TYPE_GUIDE = 0;
    int TYPE_TOURIST = 1;

    void showRecommend(Context context, int type);

    void showCoupons(Context context, Bundle bundle);

    String KEY_SELECTED_COUPON = "_selected_coupon";

    /**
     * 选择优惠券
     *
     * @param activity      activity
     * @param requestCode   requestCode
     * @param discountPrice 商品的优惠价格
     */
    void pickCoupon(Activity activity, int requestCode, float discountPrice);

    void getAllCoupons(GetAllCouponsCallback callback);

    /**
     * 获取符合条件的优惠券
     *
     * @param callback
     * @param orderPrice 订单价格（卖价）
     */
    void getAllCoupons(GetAllCouponsCallback callback, float orderPrice);
}
