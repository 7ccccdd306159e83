/*
 * Handles clicks for an order row that also offers unsubscribing. After the base constructor looks
 * up the widgets, this holder registers itself as their listener. onClick picks a branch by view
 * id: it flips the bean's detail flag or calls into the hosting AllUserOrderAty. The row view's
 * context must therefore be that activity, or the cast throws.
 */
package net.calviza.order.ui.holder;

import android.view.View;

import net.calviza.order.R;
import net.calviza.order.ui.aty.AllUserOrderAty;
import net.calviza.order.ui.aty.UnSubscribeAty;

@SuppressWarnings("all")
public class AllUserOrderHolder2 extends BaseAllUserOrderHolder implements View.OnClickListener{

    public AllUserOrderHolder2(View contentView) {
        super(contentView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mShowDetail.setOnClickListener(this);
        mHintDetail.setOnClickListener(this);
        // The unsubscribe button is looked up here rather than kept as a field, so a layout
        // without it makes this line throw.
        itemView.findViewById(R.id.mUnsubscribe).setOnClickListener(this);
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
        } else if (id == R.id.mUnsubscribe) {//退订
            // mTitleTime and mServiceName come from the holder, not the bean, and are passed on
            // exactly as other code last set them.
            UnSubscribeAty.startAty(mContext,bean.guideAvatar,bean.guideName,bean.mcontent,mTitleTime,bean.price,bean.number,mServiceName,bean.orderId,bean.couponprice,bean.discountPrice);
        } else if (id == R.id.mHeadImage) {
            ((AllUserOrderAty)mContext).fromChatTo(bean.guideUserId+"");
        }
    }
}
