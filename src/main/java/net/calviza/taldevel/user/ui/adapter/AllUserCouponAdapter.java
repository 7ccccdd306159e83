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

    /**
     * Item types 0 to 4 select the layout. Each AllUserCouponBean must report one of these values,
     * since no other type has a layout registered.
     */
    public AllUserCouponAdapter(Context context, List<AllUserCouponBean> data) {
        super(data);
        addItemType(0, R.layout.item_coupons_nouse_expired);
        addItemType(1, R.layout.item_coupons_nouse_use);
        addItemType(2, R.layout.item_coupons_nouse_hight);
        addItemType(3, R.layout.item_coupons_nouse_middle);
        addItemType(4, R.layout.item_coupons_nouse_low);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllUserCouponBean item) {
        // endAt is in seconds. Multiplying by the long 1000L turns it into milliseconds without
        // int overflow.
        helper.setText(R.id.mTitle, item.name)
                .setText(R.id.mTime, "有效日期:" + DateUtils.getDateByLongWithFormat(item.endAt * 1000L, "yyyy年MM月dd日前"))
                .setText(R.id.mMoney, "" + item.price)
                .setText(R.id.mCanPrice, "满" + item.canPrice + "元使用");

    }
}
