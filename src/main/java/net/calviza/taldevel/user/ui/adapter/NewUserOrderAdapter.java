/*
 * Shows a user's orders as list rows whose layout is chosen by each bean's item type: 0 to 8 for
 * ordinary orders and 100 to 108 for hotel orders. The constructor registers the type-to-layout
 * table. convert then has NewOrderUtils fill in the row, using orderhotel or order depending on
 * serviceType. After that it wires the row's buttons, so taps on them reach the item-child click
 * listener the host sets on this adapter. Which buttons get wired depends on the row's view type.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;

/**
 * 文件描述： 所有订单的adapter
 */
public class NewUserOrderAdapter extends BaseMultiItemQuickAdapter<NewUserOrderBean> {
    public NewUserOrderAdapter(Context context, List<NewUserOrderBean> data) {
        super(data);
        // addItemType pairs the number a bean reports as its item type with the row layout
        // inflated for it; a bean must report one of the numbers registered here to get a matching
        // layout.
        addItemType(1, R.layout.item_ordernew_item);
        addItemType(2, R.layout.item_ordernew_item_pay);
        addItemType(3, R.layout.item_ordernew_item_refunding);//退款中
        addItemType(4, R.layout.item_ordernew_item_refund);//已退款
        addItemType(5, R.layout.item_ordernew_item_refunderror);//退款失败
        addItemType(6, R.layout.item_ordernew_item_cancel);//已取消
        addItemType(7, R.layout.item_ordernew_item_noevaluate);//服务完成 去评价
        addItemType(8, R.layout.item_ordernew_item_evaluate);//评体完成
        addItemType(0, R.layout.item_ordernew_item_paynoservice);//服务中
//        酒店
        addItemType(101, R.layout.item_ordernew_hotel_item);
        addItemType(102, R.layout.item_ordernew_hotel_item_pay);
        addItemType(103, R.layout.item_ordernew_hotel_item_refunding);//退款中
        addItemType(104, R.layout.item_ordernew_hotel_item_refund);//已退款
        addItemType(105, R.layout.item_ordernew_hotel_item_refunderror);//退款失败
        addItemType(106, R.layout.item_ordernew_hotel_item_cancel);//已取消
        // 108 is registered to the same layout as 102, so rows of both types look alike.
        addItemType(108, R.layout.item_ordernew_hotel_item_pay);
        addItemType(100, R.layout.item_ordernew_hotel_item_paynoservice);//服务中
    }

    @Override
    protected void convert(BaseViewHolder helper, NewUserOrderBean item) {
        // The content branch depends on serviceType, while the layout depends on the item type, so
        // both fields must agree for the inflated views to match what orderhotel or order fills
        // in.
        if (item.serviceType == NewOrderUtils.StartType.hotelorder) {
            NewOrderUtils.orderhotel(mContext,helper,item);
            // Wrapping a view id in OnItemChildClickListener forwards its taps, with the row
            // position, to the adapter's item-child click listener.
            helper.setOnClickListener(R.id.mDownLayout, new OnItemChildClickListener());
            // getItemViewType returns the number registered in the constructor, so the hotel cases
            // use the 1xx values.
            switch (helper.getItemViewType()) {
                // 101 rows are waiting for payment, so both the pay button and the cancel button
                // are wired.
                case 101:
                    //带支付
                    helper.setOnClickListener(R.id.mNewOrderPay, new OnItemChildClickListener())
                            .setOnClickListener(R.id.mNewOrderCancel, new OnItemChildClickListener());
                    break;
                case 102:
                    //退订
                    helper.setOnClickListener(R.id.mUnsubscribe, new OnItemChildClickListener());
                    break;
                case 107:
                    //评价
                    helper.setOnClickListener(R.id.mEvaluate, new OnItemChildClickListener());
                    break;
            }
        } else {
            NewOrderUtils.order(mContext,helper,item);
            // Ordinary orders also wire the contract and head views, which hotel rows do not.
            helper.setOnClickListener(R.id.mDownLayout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.mContractLayout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.mNewOrderHead, new OnItemChildClickListener());
            switch (helper.getItemViewType()) {
                // Type 1 wires pay and cancel, matching the hotel case 101.
                case 1:
                    //带支付
                    helper.setOnClickListener(R.id.mNewOrderPay, new OnItemChildClickListener())
                            .setOnClickListener(R.id.mNewOrderCancel, new OnItemChildClickListener());
                    break;
                case 2:
                    //退订
                    helper.setOnClickListener(R.id.mUnsubscribe, new OnItemChildClickListener());
                    break;
                case 7:
                    //评价
                    helper.setOnClickListener(R.id.mEvaluate, new OnItemChildClickListener());
                    break;
            }
        }
    }
}
