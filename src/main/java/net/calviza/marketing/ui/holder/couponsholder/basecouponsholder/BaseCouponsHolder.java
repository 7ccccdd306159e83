/*
 * Row holder for a coupon list. On construction it keeps the item view's context, looks up four
 * text views by id, then runs a hook for listeners that is empty here. Clicks do nothing in this
 * class.
 */
package net.calviza.marketing.ui.holder.couponsholder.basecouponsholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.calviza.marketing.R;

public class BaseCouponsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mTitle, mTime, mMoney, mCanPrice;

    public Context mContext;

    public BaseCouponsHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // initWidget and the hook run from this constructor, so an override runs before any
        // subclass field initializers, and subclass fields still hold their defaults there.
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    /**
     * 初始化子对象
     *
     * @param itemView
     */
    protected void initWidget(View itemView) {
        mTitle = (TextView) itemView.findViewById(R.id.mTitle);
        mTime = (TextView) itemView.findViewById(R.id.mTime);
        mMoney = (TextView) itemView.findViewById(R.id.mMoney);
        mCanPrice = (TextView) itemView.findViewById(R.id.mCanPrice);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化监听器和相关事务
     */
    protected void initWidgetListenerAndOther() {

    }
}
