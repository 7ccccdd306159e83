/*
 * Order row whose clicks are forwarded to the hosting AllUserOrderAty. The detail toggles flip
 * bean.isDetail and refresh the list, mPay starts payment, mCancel cancels the order, and the head
 * image opens chat. Listeners are wired after super(itemView), so the base class must have bound
 * its widgets already.
 */
package net.calviza.order.ui.holder;

import android.view.View;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

public class AllUserOrderHolder1 extends BaseAllUserOrderHolder implements View
        .OnClickListener
{
    public AllUserOrderHolder1(View itemView)
    {
        super(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther()
    {
        mShowDetail.setOnClickListener(this);
        mHintDetail.setOnClickListener(this);
        itemView.findViewById(R.id.mPay).setOnClickListener(this);
        itemView.findViewById(R.id.mCancel).setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
    }

    @Override
    public void initWidget(View itemView)
    {
        super.initWidget(itemView);
    }

    @Override
    public void onClick(View v)
    {
        // The pay branch passes the base fields mTitleTime, mServiceName and position together
        // with the bean. The chat branch targets guideUserId rather than userId, so guideUserId 88
        // is sent as "88".
        int i = v.getId();
        if (i == R.id.mShowDetail)
        {
            bean.isDetail = true;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (i == R.id.mHintDetail)
        {
            bean.isDetail = false;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (i == R.id.mPay)
        {
            ((AllUserOrderAty) mContext).startPayAty(bean, mTitleTime, mServiceName, position);
        } else if (i == R.id.mCancel)
        {
            ((AllUserOrderAty) mContext).OrderCancel(bean);
        } else if (i == R.id.mHeadImage)
        {
            ((AllUserOrderAty) mContext).fromChatTo("" + bean.guideUserId);
        }
    }
}
