/*
 * Renders coupon list rows. For each bean it picks one of five layouts by item type (expired,
 * used, and the HIGHT, MIDDLE and LOW types) and fills the same four views in every layout.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.AllUserCouponBean;

/**
 * 全部优惠券
 */
public class AllUserCouponAdapter extends BaseMultiItemQuickAdapter<AllUserCouponBean> {

    public AllUserCouponAdapter(Context context, List<AllUserCouponBean> data) {
        // BaseMultiItemQuickAdapter chooses each row's layout from the bean's item type, so every
        // type a bean can report must be registered here.
        super(data);
        addItemType(AllUserCouponBean.EXPIRED, R.layout.item_coupons_nouse_expired);
        addItemType(AllUserCouponBean.USED, R.layout.item_coupons_nouse_use);
        addItemType(AllUserCouponBean.HIGHT, R.layout.item_coupons_nouse_hight);
        addItemType(AllUserCouponBean.MIDDLE, R.layout.item_coupons_nouse_middle);
        addItemType(AllUserCouponBean.LOW, R.layout.item_coupons_nouse_low);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllUserCouponBean item) {
        // endAt is multiplied by the long 1000L, so the product is a long; for example,
        // 1,700,000,000 × 1000 would overflow int arithmetic. price and canPrice are shown
        // unformatted, as in "满" + 100 + "元使用".
        helper.setText(R.id.mTitle, item.name)
                .setText(R.id.mTime, "有效日期:" + DateUtils.getDateByLongWithFormat(item.endAt * 1000L, "yyyy年MM月dd日前"))
                .setText(R.id.mMoney, "" + item.price)
                .setText(R.id.mCanPrice, "满" + item.canPrice + "元使用");

    }
}
