/*
 * Handles clicks for an order row that also offers an evaluate action. Besides the detail toggles
 * and head image, the evaluate button hands the guide's id, name and avatar plus the order id to
 * startEvaluateAty on the hosting AllUserOrderAty.
 */
package net.calviza.order.ui.holder;

import android.view.View;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;

@SuppressWarnings("all")
public class AllUserOrderHolder7 extends BaseAllUserOrderHolder implements View.OnClickListener{

    public AllUserOrderHolder7(View contentView) {
        super(contentView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mShowDetail.setOnClickListener(this);
        mHintDetail.setOnClickListener(this);
        // Found by id without being stored, so this holder's row layout must include the evaluate
        // button or this line throws.
        itemView.findViewById(R.id.mEvaluate).setOnClickListener(this);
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
            // Like the other branches, this assumes bean was set for the row before it was
            // clicked.
            bean.isDetail = true;
            ((AllUserOrderAty)mContext).notifydate();
        } else if (id == R.id.mHintDetail) {
            bean.isDetail = false;
            ((AllUserOrderAty)mContext).notifydate();
        } else if (id == R.id.mEvaluate) {
            ((AllUserOrderAty)mContext).startEvaluateAty(bean.guideUserId,bean.guideName,bean.orderId,bean.guideAvatar);
        } else if (id == R.id.mHeadImage) {
            ((AllUserOrderAty)mContext).fromChatTo(bean.guideUserId+"");
        }
    }
}
