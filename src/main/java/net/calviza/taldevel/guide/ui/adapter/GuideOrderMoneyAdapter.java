/*
 * Shows one settlement summary row per GuideOrderMoneyBean: the day, a settled or unsettled label
 * taken from status, the order count, the sales amount and the settled amount. The form title is
 * shown only on the row at adapter position 1 and is hidden on all other rows.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.GuideOrderMoneyBean;

public class GuideOrderMoneyAdapter extends BaseQuickAdapter<GuideOrderMoneyBean> {

	public GuideOrderMoneyAdapter(Context context) {
		super(R.layout.item_guide_orderbody, null);
	}

	@Override
	protected void convert(BaseViewHolder holder, GuideOrderMoneyBean item) {
		if (holder.getAdapterPosition() == 1) {
			holder.getView(R.id.mFormTitle).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.mFormTitle).setVisibility(View.GONE);
		}

		holder.setText(R.id.mDate, "" + item.dayStr)
			  .setText(R.id.mState, item.status == 0 ? "未结算" : "已结算")
			  .setText(R.id.mItem1, "销售笔数:" + item.orders)
			  .setText(R.id.mItem2, "销售金额:￥ " + item.price)
			  .setText(R.id.mItem3, "结算金额:￥ " + item.setPrice);
	}
}
