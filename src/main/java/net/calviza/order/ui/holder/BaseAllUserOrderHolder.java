/*
 * Common view holder for the user order list rows. Its constructor records the row view's context
 * and finds every shared widget by id. It leaves the order bean, mServiceName and mTitleTime for
 * other code to assign, and subclasses then attach click listeners to the fields it filled.
 */
package net.calviza.order.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.order.R;
import net.calviza.order.ui.bean.NeedUserOrderBean;

@SuppressWarnings("all")
public class BaseAllUserOrderHolder extends RecyclerView.ViewHolder {
    /**
     * The order shown in this row. Subclass click handlers read and change it, so it must be set
     * before the row is clickable.
     */
    public NeedUserOrderBean bean;
    public TextView mContent;//订单描述
    public TextView mCreateAt;//时间
    public ImageView mHeadImage;//头像
    public FrameLayout mHintDetai2;//关闭详细点击
    public FrameLayout mHintDetail;//关闭详细点击
    public TextView mMoney;
    public TextView mName;//title name
    public TextView mOrderAllPrice;//总价
    public RelativeLayout mOrderBg;//主要内容
    public TextView mOrderCoupon;//优惠券
    public TextView mOrderCouponText;//优惠券
    public TextView mOrderNumber;//订单号
    public TextView mOrderPrice;//价格
    public TextView mOrderService;//服务费
    /**
     * Not set by this class; the unsubscribe holder passes it on as it is.
     */
    public String mServiceName;
    public FrameLayout mShowDetail;//查看详细点击
    public TextView mStartEndTime;//行程
    public TextView mStateText;//状态
    /**
     * Like mServiceName, this is only read by subclasses in this code.
     */
    public String mTitleTime;
    public int position;
    public Context mContext;

    public BaseAllUserOrderHolder(View contentView) {
        super(contentView);
        mContext = contentView.getContext();
        // initWidget is overridable and runs before a subclass's own field initializers, so an
        // override must not rely on subclass fields.
        initWidget(contentView);
    }

    /**
     * Each cast assumes the id belongs to a view of that type. An id missing from the layout
     * leaves its field null.
     */
    public void initWidget(View contentView) {
        mStateText = (TextView) contentView.findViewById(R.id.mStateText);
        mMoney = (TextView) contentView.findViewById(R.id.mMoney);
        mCreateAt = (TextView) contentView.findViewById(R.id.mCreateAt);
        mContent = (TextView) contentView.findViewById(R.id.mContent);
        mStartEndTime = (TextView) contentView.findViewById(R.id.mStartEndTime);
        mName = (TextView) contentView.findViewById(R.id.mName);
        mOrderNumber = (TextView) contentView.findViewById(R.id.mOrderNumber);
        mOrderPrice = (TextView) contentView.findViewById(R.id.mOrderPrice);
        mOrderService = (TextView) contentView.findViewById(R.id.mOrderService);
        mOrderAllPrice = (TextView) contentView.findViewById(R.id.mOrderAllPrice);
        mOrderCoupon = (TextView) contentView.findViewById(R.id.mOrderCoupon);
        mOrderCouponText = (TextView) contentView.findViewById(R.id.mOrderCouponText);
        mHeadImage = (ImageView) contentView.findViewById(R.id.mHeadImage);
        mShowDetail = (FrameLayout) contentView.findViewById(R.id.mShowDetail);
        mHintDetail = (FrameLayout) contentView.findViewById(R.id.mHintDetail);
        mHintDetai2 = (FrameLayout) contentView.findViewById(R.id.mHintDetai2);
        mOrderBg = (RelativeLayout) contentView.findViewById(R.id.mOrderBg);
    }

};
