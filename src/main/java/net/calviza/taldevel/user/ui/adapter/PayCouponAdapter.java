/*
 * Shows coupons in a list whose row layout is chosen by each coupon's item type, using the five
 * CouponBean constants. Each row shows the name, an expiry line, the amount and the minimum spend.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.CouponBean;

public class PayCouponAdapter extends BaseMultiItemQuickAdapter<CouponBean> {

    public PayCouponAdapter(Context context, List<CouponBean> data) {
        super(data);
        // Each CouponBean constant must be the item type a coupon reports to get its layout.
        addItemType(CouponBean.EXPIRED, R.layout.item_coupons_nouse_expired);//已过期
        addItemType(CouponBean.USED, R.layout.item_coupons_nouse_use);//可使用
        addItemType(CouponBean.HIGHT, R.layout.item_coupons_nouse_hight);
        addItemType(CouponBean.MIDDLE, R.layout.item_coupons_nouse_middle);
        addItemType(CouponBean.LOW, R.layout.item_coupons_nouse_low);
    }

    @Override
    protected void convert(BaseViewHolder holder, CouponBean item) {
        // endAt is multiplied by 1000 to turn seconds into milliseconds for DateUtils, so
        // 1,700,000,000 becomes 1,700,000,000,000; the long literal makes the product long. price
        // + "" turns the number into text for setText.
        holder.setText(R.id.mTitle, item.name).setText(R.id.mTime, "有效日期:" + DateUtils.getDateByLongWithFormat(item.endAt * 1000l, "yyyy年MM月dd日前")).setText(R.id.mMoney, item.price + "")
                .setText(R.id.mCanPrice, "满" + item.canPrice + "元使用");
    }
}
