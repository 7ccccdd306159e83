/*
 * Handles clicks on an order row with no extra action button. The show-detail and hide-detail
 * frames set the bean's detail flag and then call notifydate on the hosting AllUserOrderAty, and
 * the head image passes the guide's user id to fromChatTo.
 */
package net.calviza.order.ui.holder;

import android.view.View;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

@SuppressWarnings("all")
public class AllUserOrderHolder3 extends BaseAllUserOrderHolder implements View.OnClickListener {

    public AllUserOrderHolder3(View contentView) {
        super(contentView);
        // Runs after super returns, when the base initWidget has already filled the widget fields.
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
