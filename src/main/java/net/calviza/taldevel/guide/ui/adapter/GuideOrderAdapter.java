/*
 * Renders guide order cards in a multi-type list, with one layout registered for each item view
 * type, and fills the shared fields from GuideOrderBean. convert sets the texts, hides the coupon
 * views and sizes the card background through setHight. It then loads the avatar and switches the
 * detail section on the isDetail flag. getServiceString turns the service type codes into a label.
 * Child views are wired to the adapter's child-click listener, so the host screen decides what a
 * tap on detail, avatar or price change does.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.GuideOrderBean;

public class GuideOrderAdapter extends BaseMultiItemQuickAdapter<GuideOrderBean> {

	public GuideOrderAdapter(Context context, List<GuideOrderBean> data) {
		super(data);
		addItemType(1, R.layout.item_order_guide);//待支付数据
		addItemType(2, R.layout.item_order_guide_pay);//待确认数据
		addItemType(3, R.layout.item_order_guide_refunding);//退款中数据
		addItemType(4, R.layout.item_order_guide_refund);//退款完成数据
		addItemType(5, R.layout.item_order_guide_refunderror);//退款失败数据
		addItemType(6, R.layout.item_order_guide_cancel);//已取消数据
		addItemType(7, R.layout.item_order_guide_noevaluate);//待评价数据
		addItemType(8, R.layout.item_order_guide_evaluate);//已评价数据
		// Type 0 uses the paynoservice layout. Every registered layout must contain all the ids
		// convert touches, because convert runs the same view lookups for every type.
		addItemType(0, R.layout.item_order_guide_paynoservice);
	}

	@Override
	protected void convert(BaseViewHolder holder, GuideOrderBean item) {
		// Types 3, 4 and 7 show an empty amount. Every other type shows the discounted price
		// followed by a currency suffix, so a discountPrice of 500 becomes "500" plus the suffix.
		if (!(holder.getItemViewType() == 3 || holder.getItemViewType() == 4 || holder.getItemViewType() == 7)) {
			holder.setText(R.id.mMoney, item.discountPrice + "元人民币");
		} else {
			holder.setText(R.id.mMoney, "");
		}
		holder.setText(R.id.mCreateAt, DateUtils.getDateByLongWithFormat(item.createAt, "yyyy.MM.dd HH:mm"))
			  .setText(R.id.mContent, item.productName)
			  .setText(R.id.mStartEndTime, item.endTime == 0 ?
					  DateUtils.getDateByLongWithFormat(item.startTime, "yyyy年MM月dd日") :
					  DateUtils.getDateByLongWithFormat(item.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(item.endTime, "MM月dd日"))
			  .setText(R.id.mName, item.name)
			  .setText(R.id.mOrderNumber, item.orderId)
			  .setText(R.id.mOrderPrice, item.price + "元 x" + item.number)
			  .setText(R.id.mOrderService, getServiceString(item.serviceType, item))
			  .setText(R.id.mOrderAllPrice, item.discountPrice + "")
			  .setText(R.id.mOrderPayName, (item.payType == 3 ? "汇款" :
					  (item.payType == 1 ? "微信" :
							  (item.payType == 2 ? "支付宝" :
									  (item.payType ==4?"信用卡":"未支付")))))
			  .setText(R.id.mOrderBankPersonName, item.transferBankAccount)
			  .setText(R.id.mOrderBankcard, item.transferBankAccountNo)
			  .setText(R.id.mOrderBankName, item.transferBankName);

		ViewGroup.LayoutParams layoutParams = holder.getView(R.id.mOrderBg).getLayoutParams();
		// The coupon views are hidden on every bind, so a recycled holder never keeps a coupon
		// shown by an earlier item.
		holder.getView(R.id.mOrderCouponText).setVisibility(View.GONE);
		holder.getView(R.id.mOrderCoupon).setVisibility(View.GONE);
		// setHight changes layoutParams in place. The setLayoutParams call on the next line
		// applies the new height to the view.
		setHight(holder, layoutParams, 270, item.payType);
		holder.getView(R.id.mOrderBg).setLayoutParams(layoutParams);
		ImageUtil.loadRoundImg((ImageView) holder.getView(R.id.mHeadImage)
				, item.Avatar
				, ImageType.RemoteUrl
				, R.drawable.ease_default_avatar);

		// When isDetail is set, the two hide-detail views show and the show-detail button is
		// hidden; when it is not set, the reverse happens. Only one of the two controls is visible
		// at a time.
		if (item.isDetail) {
			holder.getView(R.id.mHintDetail).setVisibility(View.VISIBLE);
			holder.getView(R.id.mHintDetai2).setVisibility(View.VISIBLE);
			holder.getView(R.id.mShowDetail).setVisibility(View.GONE);
		} else {
			holder.getView(R.id.mHintDetail).setVisibility(View.GONE);
			holder.getView(R.id.mHintDetai2).setVisibility(View.GONE);
			holder.getView(R.id.mShowDetail).setVisibility(View.VISIBLE);
		}
		holder.setOnClickListener(R.id.mShowDetail, new OnItemChildClickListener())
			  .setOnClickListener(R.id.mHintDetail, new OnItemChildClickListener())
			  .setOnClickListener(R.id.mHeadImage, new OnItemChildClickListener());
		// Only type 1 cards get a click listener on the price-change view.
		switch (holder.getItemViewType()) {
			case 1:
				holder.setOnClickListener(R.id.mChangeMoney, new OnItemChildClickListener());
				break;
		}
	}

	/**
	 * Maps serviceType, and for type 1 also childType, to a label. Type 1 with childType 10, 11 or
	 * 12 gives one of three transfer labels, and any other childType gives an undefined-data
	 * label. Types 2 to 4 each give a fixed label, and any other type gives an undefined-state
	 * label.
	 */
	public String getServiceString(int type, GuideOrderBean item) {
		String result;
		switch (type) {
			case 1:
				result = item.childType == 10 ? "接机" :
						(item.childType == 11 ? "送机" :
								(item.childType == 12 ? "接送机" : "未定义数据"));
				break;
			case 2:
				result = "一日包车";
				break;
			case 3:
				result = "一日陪游";
				break;
			case 4:
				result = "特色玩法";
				break;
			default:
				result = "未定义状态:";
				break;
		}
		return result;
	}

	/**
	 * Sets the card height in dp from the base height and the payment panel, converting with
	 * dip2px. With a base of 270, type 1 with a payType other than 3 gives 270 and hides the
	 * panel. A type other than 1 with payType 3 gives 375, with a 115 panel and the extra choice
	 * row shown. Every other case, including type 1 with payType 3, gives 310, with a 40 panel and
	 * the choice row hidden.
	 */
	public void setHight(BaseViewHolder holder, ViewGroup.LayoutParams layoutParams, int original_baseHight, int payType) {
		if (holder.getItemViewType() == 1 && payType != 3) {
			layoutParams.height = DensityUtils.dip2px(mContext, original_baseHight);
			holder.getView(R.id.paystype).setVisibility(View.GONE);
		} else if (holder.getItemViewType() != 1 && payType == 3) {
			layoutParams.height = DensityUtils.dip2px(mContext, (original_baseHight + 105));
			holder.getView(R.id.paystype).setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams1_mOrderPayChose = holder.getView(R.id.paystype).getLayoutParams();
			layoutParams1_mOrderPayChose.height = DensityUtils.dip2px(mContext, 115);
			holder.getView(R.id.paystype).setLayoutParams(layoutParams1_mOrderPayChose);
			holder.getView(R.id.mOrderPayChose1).setVisibility(View.VISIBLE);
		} else {
			layoutParams.height = DensityUtils.dip2px(mContext, (original_baseHight + 40));
			holder.getView(R.id.paystype).setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams1_mOrderPayChose = holder.getView(R.id.paystype).getLayoutParams();
			layoutParams1_mOrderPayChose.height = DensityUtils.dip2px(mContext, 40);
			holder.getView(R.id.paystype).setLayoutParams(layoutParams1_mOrderPayChose);
			holder.getView(R.id.mOrderPayChose1).setVisibility(View.GONE);
		}

	}

}
