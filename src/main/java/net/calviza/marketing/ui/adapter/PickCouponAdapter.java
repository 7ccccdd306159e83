/*
 * Shows coupons on a pick screen, sorting each one into expired, used, or a low, middle or high
 * price band, and inflating a layout for that band. Holders come from the pick-coupon holder
 * family. onBindViewHolder casts each recognized holder to the shared base type, fills its title,
 * expiry, amount and threshold views, and also stores the coupon on the holder. updateCouponList
 * swaps in a new list and redraws everything.
 */
package net.calviza.marketing.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.marketing.beans.CouponBean;
import net.calviza.marketing.R;
import net.calviza.marketing.ui.holder.pickcouponholder.PickCouponsHolder;
import net.calviza.marketing.ui.holder.pickcouponholder.PickCouponsHolderExpire;
import net.calviza.marketing.ui.holder.pickcouponholder.PickCouponsHolderHight;
import net.calviza.marketing.ui.holder.pickcouponholder.PickCouponsHolderUsed;
import net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder.BasePickCouponsHolder;
import com.common.util.DateUtils;

public class PickCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These type codes must match between getItemViewType and the switch in onCreateViewHolder.
     */
    private static final int EXPIRE_YES = 0;
    private static final int USED_YES = 1;
    private static final int LOW = 2;
    private static final int MIDDLE = 3;
    private static final int HIGHT = 4;
    private List<CouponBean> mCouponList = new ArrayList<>();
    private Context mContext;

    public PickCouponAdapter(List<CouponBean> list, Context context) {
        mContext = context;
        // The adapter holds its own copy of the entries; updates arrive only through
        // updateCouponList.
        mCouponList.clear();
        mCouponList.addAll(list);
    }

    public void updateCouponList(List<CouponBean> list) {
        mCouponList.clear();
        mCouponList.addAll(list);
        // Redraws all rows, since any entry may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        CouponBean bean = mCouponList.get(position);
        // The price is truncated to an int before banding; for example, 499.9 becomes 499 and
        // stays in the middle band.
        int price = (int) bean.price;
        int returns = 0;
        // The order of checks matters: expired wins over used, and used wins over any price band.
        // The bands are 0 to 99, 100 to 499, and 500 and up. A negative price keeps the starting
        // value 0, the expired code.
        if (bean.status == 1) {
            returns = EXPIRE_YES;
        } else if (bean.used == 1) {
            returns = USED_YES;
        } else if (price >= 0 && price <= 99) {
            returns = LOW;
        } else if (price >= 100 && price <= 499) {
            returns = MIDDLE;
        } else if (price >= 500) {
            returns = HIGHT;
        }
        return returns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case EXPIRE_YES:
                holder = new PickCouponsHolderExpire(View.inflate(mContext, R.layout.item_coupons_nouse_expired, null));
                break;
            case USED_YES:
                holder = new PickCouponsHolderUsed(View.inflate(mContext, R.layout.item_coupons_nouse_use, null));
                break;
            case LOW:
                holder = new PickCouponsHolder(View.inflate(mContext, R.layout.item_coupons_nouse_low, null));
                break;
            case MIDDLE:
                holder = new PickCouponsHolderExpire(View.inflate(mContext, R.layout.item_coupons_nouse_middle, null));
                break;
            case HIGHT:
                holder = new PickCouponsHolderHight(View.inflate(mContext, R.layout.item_coupons_nouse_hight, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponBean bean = mCouponList.get(position);
        BasePickCouponsHolder h = null;
        if (holder instanceof PickCouponsHolderExpire) {
            h = (PickCouponsHolderExpire) holder;
        } else if (holder instanceof PickCouponsHolderUsed) {
            h = (PickCouponsHolderUsed) holder;
        } else if (holder instanceof PickCouponsHolder) {
            h = (PickCouponsHolder) holder;
        } else if (holder instanceof PickCouponsHolderExpire) {
            h = (PickCouponsHolderExpire) holder;
        } else if (holder instanceof PickCouponsHolderHight) {
            h = (PickCouponsHolderHight) holder;
        }
        // Holders are recycled between rows, so the coupon is reassigned on every bind to keep
        // h.bean matching the row's content.
        h.bean = bean;
        h.mTitle.setText(bean.name);
        // endAt times 1000 turns seconds into milliseconds. The long literal makes the
        // multiplication long rather than int.
        h.mTime.setText("有效日期:" + DateUtils.getDateByLongWithFormat(bean.endAt * 1000L, "yyyy年MM月dd号前"));
        h.mMoney.setText("" + (int) bean.price);
        h.mCanPrice.setText("满" + bean.canPrice + "元使用");
    }

    @Override
    public int getItemCount() {
        return mCouponList.size();
    }
}
