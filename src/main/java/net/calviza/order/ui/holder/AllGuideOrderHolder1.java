/*
 * List row whose clicks are routed to the hosting AllUserOrderAty. The detail toggles set
 * bean.isDetail and ask the activity to refresh. The mChangeMoney button hands the bean to
 * showGuideChangeMoney, and the head image opens chat. Listeners are wired after super(itemView),
 * so the base class must already have bound mShowDetail, mHintDetail and mHeadImage.
 */
package net.calviza.order.ui.holder;

import android.view.View;
import android.widget.ImageView;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

public class AllGuideOrderHolder1 extends BaseAllUserOrderHolder implements View
        .OnClickListener
{
    public ImageView mIsCheckOut;

    public AllGuideOrderHolder1(View itemView)
    {
        super(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther()
    {
        mShowDetail.setOnClickListener(this);
        mHintDetail.setOnClickListener(this);
        itemView.findViewById(R.id.mChangeMoney).setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
    }

    @Override
    public void initWidget(View itemView)
    {
        super.initWidget(itemView);
        mIsCheckOut = (ImageView) itemView.findViewById(R.id.mIsCheckOut);
    }

    @Override
    public void onClick(View v)
    {
        // mContext must be an AllUserOrderAty or every cast below fails; the chat id is
        // bean.userId plus "", so userId 42 becomes "42".
        int i = v.getId();
        if (i == R.id.mShowDetail)
        {
            bean.isDetail = true;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (i == R.id.mHintDetail)
        {
            bean.isDetail = false;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (i == R.id.mChangeMoney)
        {
            ((AllUserOrderAty) mContext).showGuideChangeMoney(bean);
        } else if (i == R.id.mHeadImage)
        {
            ((AllUserOrderAty) mContext).fromChatTo(bean.userId+"");
        }
    }
}
