/*
 * Shows completed-order rows using the shared type-to-layout table: 0 to 8 for ordinary orders and
 * 100 to 108 for hotel orders. convert has NewOrderUtils fill each row, using orderhotel or order
 * chosen by serviceType. Every row gets its common views wired. Only ordinary rows whose view type
 * is 7 also get the evaluate button wired, so taps on it reach the host's item-child click
 * listener.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;

public class NewUserOrderAdapterOk extends BaseMultiItemQuickAdapter<NewUserOrderBean> {
    public NewUserOrderAdapterOk(Context context, List<NewUserOrderBean> data) {
        super(data);
        // Each number is the bean's item type and selects the inflated layout; 7 is the layout for
        // finished service still awaiting evaluation.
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
        addItemType(108, R.layout.item_ordernew_hotel_item_pay);
        addItemType(100, R.layout.item_ordernew_hotel_item_paynoservice);//服务中
    }

    @Override
    protected void convert(BaseViewHolder helper, NewUserOrderBean item) {
        // serviceType picks the filling routine, separately from the layout.
        if (item.serviceType == NewOrderUtils.StartType.hotelorder) {
            NewOrderUtils.orderhotel(mContext,helper,item);
            // Hotel rows wire only the down layout and no evaluate button.
            helper.setOnClickListener(R.id.mDownLayout, new OnItemChildClickListener());
        } else {
            NewOrderUtils.order(mContext,helper,item);
            // Ordinary rows wire contract here and then down and head in the chained call.
            helper.setOnClickListener(R.id.mContractLayout, new OnItemChildClickListener());
            helper.setOnClickListener(R.id.mDownLayout, new OnItemChildClickListener())
                    .setOnClickListener(R.id.mNewOrderHead, new OnItemChildClickListener());

            // Only type 7 rows carry an evaluate button to wire; type 8 rows, already evaluated,
            // get none.
            switch (helper.getItemViewType()) {
                case 7:
                    //评价
                    helper.setOnClickListener(R.id.mEvaluate, new OnItemChildClickListener());
                    break;
            }
        }
    }
}
