/*
 * Turns a list of user orders into list rows with one layout per order state, for service orders
 * (types 0 to 8) and hotel orders (types 100 to 108). The base adapter picks each row's layout
 * from the type each bean reports. It then calls convert, which splits on serviceType 5 (hotel)
 * versus everything else. Each branch fills the text fields, sizes the collapsible detail panel
 * mHintDetai2 from its content and the currency style, shows or hides that panel from isDetail,
 * and wires the row's action buttons to the base adapter's child-click callback. getServiceString
 * and setHight serve only the non-hotel branch.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.UserOrderBean;
import net.calviza.taldevel.user.net.request.UserOrderRequest;

public class UserOrderAdapter extends BaseMultiItemQuickAdapter<UserOrderBean> {
	/**
	 * Each item type number maps to one layout. The hotel types skip 107, and 108 reuses the paid
	 * hotel layout of 102.
	 */
	public UserOrderAdapter(Context context, List<UserOrderBean> data) {
		super(data);

		addItemType(1, R.layout.item_order_item);
		addItemType(2, R.layout.item_order_item_pay);
		addItemType(3, R.layout.item_order_item_refunding);
		addItemType(4, R.layout.item_order_item_refund);
		addItemType(5, R.layout.item_order_item_refunderror);
		addItemType(6, R.layout.item_order_item_cancel);
		addItemType(7, R.layout.item_order_item_noevaluate);
		addItemType(8, R.layout.item_order_item_evaluate);
		addItemType(0, R.layout.item_order_item_paynoservice);

		addItemType(101, R.layout.item_order_hotel_item);
		addItemType(102, R.layout.item_order_hotel_item_pay);
		addItemType(103, R.layout.item_order_hotel_item_refunding);
		addItemType(104, R.layout.item_order_hotel_item_refund);
		addItemType(105, R.layout.item_order_hotel_item_refunderror);
		addItemType(106, R.layout.item_order_hotel_item_cancel);
		addItemType(108, R.layout.item_order_hotel_item_pay);
		addItemType(100, R.layout.item_order_hotel_item_paynoservice);
	}

	/**
	 * Only serviceType 1 looks at childType: 10, 11 and 12 pick one of three transfer labels, and
	 * any other childType gives the undefined-data label. Types 2 to 4 have fixed labels, and any
	 * other type gives the undefined-state label. For example, serviceType 1 with childType 11
	 * returns "送机".
	 */
	public String getServiceString(int serviceType, UserOrderBean item) {
		String serviceText = "";
		switch (serviceType) {
			case 1:
				serviceText = item.childType == 10 ? "接机" : item.childType == 11 ? "送机" : item.childType == 12 ? "接送机" : "未定义数据";
				break;
			case 2:
				serviceText = "一日包车";
				break;
			case 3:
				serviceText = "一日陪游";
				break;
			case 4:
				serviceText = "特色玩法";
				break;
			default:
				serviceText = "未定义状态:";
				break;
		}
		return serviceText;
	}

	/**
	 * Converts hight from dp to px and writes it into layoutParams2 without applying it, so the
	 * caller must call setLayoutParams afterwards. For pay 3, 105 dp is added and the paystype
	 * block is shown at 115 dp, so hight 300 gives 405 dp. Otherwise the panel is exactly hight dp
	 * and paystype is hidden.
	 */
	public void setHight(BaseViewHolder helper, ViewGroup.LayoutParams layoutParams2, int hight, int pay) {
		if (pay == 3) {
			layoutParams2.height = DensityUtils.dip2px(mContext, hight + 45 + 60);
			helper.getView(R.id.paystype).setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = helper.getView(R.id.paystype).getLayoutParams();
			layoutParams.height = DensityUtils.dip2px(mContext, 115);
			helper.getView(R.id.paystype).setLayoutParams(layoutParams);
			helper.getView(R.id.mOrderPayChose1).setVisibility(View.VISIBLE);
		} else if (pay != 3) {
			layoutParams2.height = DensityUtils.dip2px(mContext, hight);
			helper.getView(R.id.paystype).setVisibility(View.GONE);
		} else {
			layoutParams2.height = DensityUtils.dip2px(mContext, hight + 40);
			helper.getView(R.id.paystype).setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = helper.getView(R.id.paystype).getLayoutParams();
			layoutParams.height = DensityUtils.dip2px(mContext, 40);
			helper.getView(R.id.paystype).setLayoutParams(layoutParams);
			helper.getView(R.id.mOrderPayChose1).setVisibility(View.GONE);
		}
	}

	/**
	 * Row views are recycled, so any visibility or size set here stays on the view for whichever
	 * item is bound to it next unless a later bind sets it again.
	 */
	@Override
	protected void convert(BaseViewHolder helper, final UserOrderBean item) {
		// serviceType 5 is a hotel order; everything else uses the service layouts
		if (item.serviceType == 5) {
				// Hotel types 103, 104 and 107 show an empty mMoney. Every other hotel type shows
				// discountPrice.
				if (helper.getItemViewType() != 103 && helper.getItemViewType() != 104 && helper.getItemViewType() != 107) {
					helper.setText(R.id.mMoney, "¥ " + item.discountPrice);
				} else {
					helper.setText(R.id.mMoney, "");
				}
				// When endTime is 0, only the full start date is shown. Otherwise the full start
				// date is followed by the end date as month and day.
				helper.setText(R.id.mCreateAt, DateUtils.getDateByLongWithFormat(item.createAt, "yyyy.MM.dd HH:mm"))
				.setText(R.id.mContent, item.productName)
				.setText(R.id.mStartEndTime, item.endTime == 0 ? DateUtils.getDateByLongWithFormat(item.startTime, "yyyy年MM月dd日") : DateUtils.getDateByLongWithFormat(item.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(item.endTime, "MM月dd日"))
				.setText(R.id.mName, item.name)
				.setText(R.id.mOrderNumber, item.orderId)
				.setText(R.id.mOrderPrice, "¥ " + item.price)
				.setText(R.id.mRoomNumber, item.rooms + "间")
				.setText(R.id.mHotelDayText, item.hotelday + "晚")

				.setText(R.id.mOrderAllPrice, "¥ " + item.discountPrice)
				.setText(R.id.mTaiWanMoney, CurrencyUtils.I.getTargetAmountFromRMB((float) item.discountPrice) + "");

				ImageUtil.loadRoundImg((ImageView) helper.getView(R.id.mHeadImage), item.Avatar, ImageType.RemoteUrl, R.drawable.ease_default_avatar);

				// Expanded rows show both mHintDetail and the mHintDetai2 panel and hide
				// mShowDetail. Collapsed rows do the reverse.
				if (item.isDetail) {
					helper.getView(R.id.mHintDetail).setVisibility(View.VISIBLE);
					helper.getView(R.id.mHintDetai2).setVisibility(View.VISIBLE);
					helper.getView(R.id.mShowDetail).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.mHintDetail).setVisibility(View.GONE);
					helper.getView(R.id.mHintDetai2).setVisibility(View.GONE);
					helper.getView(R.id.mShowDetail).setVisibility(View.VISIBLE);
				}

				// Routing these through OnItemChildClickListener hands the click to the base
				// adapter's child-click callback, which reports the view id, so the host can tell
				// show from hide.
				helper.setOnClickListener(R.id.mShowDetail, new OnItemChildClickListener())
						.setOnClickListener(R.id.mHintDetail, new OnItemChildClickListener());

				LinearLayout mAuthPerson = (LinearLayout) helper.getView(R.id.mAuthPerson);

				// Accumulates the guest rows' height in pixels, since each addition is already
				// converted by dip2px, and is later added to the panel's base height.
				int hight = 0;

				// Guest rows are built only when the first room has at least one guest.
				// removeAllViews runs on both paths so that a recycled row does not keep another
				// order's guests.
				if(item.custs != null && item.custs.get(0).size() != 0) {
					mAuthPerson.removeAllViews();
					// The loop runs once per booked room and reads custs by the same index, so
					// custs needs an entry for each of the item.rooms rooms.
					for (int i = 0; i < item.rooms; i++) {

						View v0 = View.inflate(mContext, R.layout.item_hotel_roomsize, null);
						TextView mRoom = (TextView) v0.findViewById(R.id.mRoom);
						mRoom.setText("客房" + (i + 1));
						LinearLayout mLayout = (LinearLayout) v0.findViewById(R.id.mLayout);

						// Gives each room 50 dp for up to two guests, otherwise 25 dp per guest.
						// For example, a room with 4 guests adds 100 dp.
						if (item.custs.get(i).size() <= 2) {
							hight = hight + DensityUtils.dip2px(mContext, 50);
						} else {
							hight = hight + DensityUtils.dip2px(mContext, item.custs.get(i).size() * 25);
						}
						// Each guest becomes one row that shows familyName and givenName joined
						// with no separator.
						for (int j = 0; j < item.custs.get(i).size(); j++) {

							UserOrderRequest.Res.CustsEntity custsEntity = item.custs.get(i).get(j);

							View v = View.inflate(mContext, R.layout.item_hotel_persontest, null);
							FrameLayout mParentLayout = (FrameLayout) v;
							TextView mText = (TextView) v.findViewById(R.id.mText);
							mText.setText(custsEntity.familyName + custsEntity.givenName);

							mLayout.addView(mParentLayout);
						}
						mAuthPerson.addView(v0);
					}
				} else {
					mAuthPerson.removeAllViews();
				}

				// The panel base is 290 dp when the currency style is on, which also reveals
				// mLineLayout, or 260 dp when it is off. The guest height is added only when
				// guests exist. For example, rooms with 1 and 3 guests and the style off give 260
				// + 50 + 75 dp, in pixels.
				ViewGroup.LayoutParams layoutParams = helper.getView(R.id.mHintDetai2).getLayoutParams();

				if(item.custs != null && item.custs.get(0).size() != 0) {
					if (CurrencyUtils.I.isShowCurrencyStyle()) {
						layoutParams.height = DensityUtils.dip2px(mContext, 290) + hight;

						LinearLayout mLineLayout = (LinearLayout) helper.getView(R.id.mLineLayout);
						mLineLayout.setVisibility(View.VISIBLE);
					} else {
						layoutParams.height = DensityUtils.dip2px(mContext, 260) + hight;
					}
				} else {
					if (CurrencyUtils.I.isShowCurrencyStyle()) {
						layoutParams.height = DensityUtils.dip2px(mContext, 290);

						LinearLayout mLineLayout = (LinearLayout) helper.getView(R.id.mLineLayout);
						mLineLayout.setVisibility(View.VISIBLE);
					} else {
						layoutParams.height = DensityUtils.dip2px(mContext, 260);
					}
				}

				helper.getView(R.id.mHintDetai2)
				.setLayoutParams(layoutParams);

				// Only the unpaid hotel type 101 wires pay and cancel.
				switch (helper.getItemViewType()) {
					case 101:
						helper.setOnClickListener(R.id.mPay, new OnItemChildClickListener())
						.setOnClickListener(R.id.mCancel, new OnItemChildClickListener());
						break;
					default:
						break;
				}
		} else {

				// Service types 3, 4 and 7 blank mMoney. All others show discountPrice.
				if (helper.getItemViewType() != 3 && helper.getItemViewType() != 4 && helper.getItemViewType() != 7) {
					helper.setText(R.id.mMoney, "¥ " + item.discountPrice);
				} else {
					helper.setText(R.id.mMoney, "");
				}
				// mOrderPrice shows the unit price times the quantity, for example "¥ 200x2". The
				// payment name falls back to the unpaid label for any payType other than 1 to 4.
				helper.setText(R.id.mCreateAt, DateUtils.getDateByLongWithFormat(item.createAt, "yyyy.MM.dd HH:mm"))
				.setText(R.id.mContent, item.productName)
				.setText(R.id.mStartEndTime, item.endTime == 0 ? DateUtils.getDateByLongWithFormat(item.startTime, "yyyy年MM月dd日") : DateUtils.getDateByLongWithFormat(item.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(item.endTime, "MM月dd日"))
				.setText(R.id.mName, item.name)
				.setText(R.id.mOrderNumber, item.orderId)
				.setText(R.id.mOrderPrice, "¥ " + item.price + "x" + item.number)
				.setText(R.id.mOrderService, getServiceString(item.serviceType, item))

				.setText(R.id.mOrderAllPrice, "¥ " + item.discountPrice)
				.setText(R.id.mTaiWanMoney, CurrencyUtils.I.getTargetAmountFromRMB((float) item.discountPrice) + "")

				.setText(R.id.mOrderPayName, item.payType == 3 ? "汇款" : item.payType == 1 ? "微信" : item.payType == 2 ? "支付宝" : item.payType == 4 ? "信用卡" : "未支付")
				.setText(R.id.mOrderBankPersonName, item.transferBankAccount)
				.setText(R.id.mOrderBankcard, item.transferBankAccountNo)
				.setText(R.id.mOrderBankName, item.transferBankName)


				;
				// Only the type 1 layout toggles its pay and cancel buttons: they are hidden once
				// any payType is recorded and shown while payType is 0.
				if (item.payType != 0) {
					if (helper.getItemViewType() == 1) {
						helper.getView(R.id.mPay).setVisibility(View.GONE);
						helper.getView(R.id.mCancel).setVisibility(View.GONE);
					}
				} else if (helper.getItemViewType() == 1) {
					helper.getView(R.id.mPay).setVisibility(View.VISIBLE);
					helper.getView(R.id.mCancel).setVisibility(View.VISIBLE);
				}

				// Collected here, resized by setHight, and applied once after the coupon branch.
				ViewGroup.LayoutParams layoutParams2 = helper.getView(R.id.mHintDetai2).getLayoutParams();

				// With no coupon, the coupon row is hidden and the base height is 300 dp with the
				// currency style or 270 dp without it. A coupon adds 50 dp, so a coupon, the
				// currency style and pay 3 give 350 + 105 = 455 dp.
				if (item.couponprice <= 0) {
					helper.getView(R.id.mOrderCouponText).setVisibility(View.GONE);
					helper.getView(R.id.mOrderCoupon).setVisibility(View.GONE);

					if (CurrencyUtils.I.isShowCurrencyStyle()) {
						setHight(helper, layoutParams2, 300, item.payType);

						LinearLayout mLineLayout = (LinearLayout) helper.getView(R.id.mLineLayout);
						mLineLayout.setVisibility(View.VISIBLE);

					} else {
						setHight(helper, layoutParams2, 270, item.payType);
					}

				} else {
					// The coupon is shown as a negative amount next to the total.
					helper.setText(R.id.mOrderCoupon, "-¥ " + item.couponprice);
					helper.getView(R.id.mOrderCouponText).setVisibility(View.VISIBLE);
					helper.getView(R.id.mOrderCoupon).setVisibility(View.VISIBLE);
					if (CurrencyUtils.I.isShowCurrencyStyle()) {
						setHight(helper, layoutParams2, 350, item.payType);

						LinearLayout mLineLayout = (LinearLayout) helper.getView(R.id.mLineLayout);
						mLineLayout.setVisibility(View.VISIBLE);
					} else {
						setHight(helper, layoutParams2, 320, item.payType);
					}
				}

				helper.getView(R.id.mHintDetai2).setLayoutParams(layoutParams2);

				ImageUtil.loadRoundImg((ImageView) helper.getView(R.id.mHeadImage), item.Avatar, ImageType.RemoteUrl, R.drawable.ease_default_avatar);

				if (item.isDetail) {
					helper.getView(R.id.mHintDetail).setVisibility(View.VISIBLE);
					helper.getView(R.id.mHintDetai2).setVisibility(View.VISIBLE);
					helper.getView(R.id.mShowDetail).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.mHintDetail).setVisibility(View.GONE);
					helper.getView(R.id.mHintDetai2).setVisibility(View.GONE);
					helper.getView(R.id.mShowDetail).setVisibility(View.VISIBLE);
				}

				// Unlike hotel rows, service rows also report taps on the avatar.
				helper.setOnClickListener(R.id.mShowDetail, new OnItemChildClickListener())
						.setOnClickListener(R.id.mHintDetail, new OnItemChildClickListener())
						.setOnClickListener(R.id.mHeadImage, new OnItemChildClickListener());

				// Action buttons depend on the layout: type 1 gets pay and cancel, type 2 gets
				// unsubscribe, and type 7 gets evaluate. Other types wire none.
				switch (helper.getItemViewType()) {
					case 1:
						helper.setOnClickListener(R.id.mPay, new OnItemChildClickListener())
						.setOnClickListener(R.id.mCancel, new OnItemChildClickListener());
						break;
					case 2:
						helper.setOnClickListener(R.id.mUnsubscribe, new OnItemChildClickListener());
						break;
					case 7:
						helper.setOnClickListener(R.id.mEvaluate, new OnItemChildClickListener());
						break;
					default:
						break;
				}
		}
	}
}
