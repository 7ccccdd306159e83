/*
 * Row holder for choosing a coupon. The constructor keeps the context, looks up four text views
 * and the main content layout, then makes the holder that layout's click listener. A tap hands the
 * holder's bean to the hosting activity.
 */
package net.calviza.marketing.ui.holder.pickcouponholder.basepickcouponsholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.core.marketing.beans.CouponBean;
import net.calviza.marketing.PickCouponActivity;
import net.calviza.marketing.R;

public class BasePickCouponsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mTitle, mTime, mMoney, mCanPrice;
    public RelativeLayout mMainContent;
    public Context mContext;
    /**
     * Never assigned in this class, so a tap passes on whatever the binding code last stored here,
     * or null if nothing was stored.
     */
    public CouponBean bean;

    public BasePickCouponsHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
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
        mMainContent = (RelativeLayout) itemView.findViewById(R.id.mMainContent);
        mCanPrice = (TextView) itemView.findViewById(R.id.mCanPrice);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mMainContent) {
            ((PickCouponActivity) mContext).onUserSelect(bean);
        }
    }

    /**
     * 初始化监听器和相关事务
     */
    protected void initWidgetListenerAndOther() {
        mMainContent.setOnClickListener(this);
    }
}
