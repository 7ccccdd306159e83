/*
 * Reacts to taps on an order row that has only the shared controls. onClick compares the clicked
 * view's id with the three registered ids and forwards to the hosting AllUserOrderAty, which the
 * cast of mContext requires the context to be.
 */
package net.calviza.order.ui.holder;

import android.view.View;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

@SuppressWarnings("all")
public class AllUserOrderHolder4 extends BaseAllUserOrderHolder implements View.OnClickListener{

    public AllUserOrderHolder4(View contentView) {
        super(contentView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mShowDetail.setOnClickListener(this);
        mHintDetail.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
    }

    @Override
    public void initWidget(View contentView) {
        super.initWidget(contentView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mShowDetail) {
            // bean has to be assigned before any tap, since each branch reads it.
            bean.isDetail = true;
            ((AllUserOrderAty)mContext).notifydate();
        } else if (id == R.id.mHintDetail) {
            bean.isDetail = false;
            ((AllUserOrderAty)mContext).notifydate();
        } else if (id == R.id.mHeadImage) {
            ((AllUserOrderAty)mContext).fromChatTo(bean.guideUserId+"");
        }
    }
}
