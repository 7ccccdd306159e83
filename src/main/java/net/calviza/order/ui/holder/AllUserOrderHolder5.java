/*
 * Wires the detail toggles and head image of an order row to the hosting AllUserOrderAty. The
 * toggles write bean.isDetail and then call notifydate, and a head-image tap passes the guide's id
 * as a string to fromChatTo.
 */
package net.calviza.order.ui.holder;

import android.view.View;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

@SuppressWarnings("all")
public class AllUserOrderHolder5 extends BaseAllUserOrderHolder implements View.OnClickListener {

    public AllUserOrderHolder5(View contentView) {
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
        // Only the three views registered in the constructor call this, so exactly one branch
        // runs.
        int id = v.getId();
        if (id == R.id.mShowDetail) {
            bean.isDetail = true;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (id == R.id.mHintDetail) {
            bean.isDetail = false;
            ((AllUserOrderAty) mContext).notifydate();
        } else if (id == R.id.mHeadImage) {
            ((AllUserOrderAty) mContext).fromChatTo(bean.guideUserId + "");
        }
    }
}
