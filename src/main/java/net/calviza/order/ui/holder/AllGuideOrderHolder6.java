/*
 * Order-list row that toggles its expanded state through bean.isDetail and notifydate, and opens
 * chat when the head image is tapped. It is wired in the constructor after super(itemView), so it
 * depends on the base class binding mShowDetail, mHintDetail and mHeadImage first.
 */
package net.calviza.order.ui.holder;

import android.view.View;
import android.widget.ImageView;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

public class AllGuideOrderHolder6 extends BaseAllUserOrderHolder implements View
        .OnClickListener
{
    public ImageView mIsCheckOut;

    public AllGuideOrderHolder6(View itemView)
    {
        super(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther()
    {
        mShowDetail.setOnClickListener(this);
        mHintDetail.setOnClickListener(this);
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
        // Both detail branches only write the flag and request a refresh; the head-image branch
        // turns bean.userId into a string, e.g. 12 becomes "12".
        int i = v.getId();
        if (i == R.id.mShowDetail)
        {
            bean.isDetail = true;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (i == R.id.mHintDetail)
        {
            bean.isDetail = false;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (i == R.id.mHeadImage)
        {
            ((AllUserOrderAty) mContext).fromChatTo(bean.userId+"");
        }
    }
}
