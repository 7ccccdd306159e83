/*
 * Turns server order records into local order beans, binds those beans into the hotel and
 * non-hotel order list rows, and opens the follow-up screens for paying, cancelling,
 * unsubscribing, evaluating, reading the contract and chatting with the guide. beanForEntity is
 * the entry point: it copies the response fields and stores a display state chosen by selectState.
 * The two binding methods read that bean together with the holder's view type and the bean's
 * isDetail flag. Each of them grows or shrinks one LayoutParams object for the detail panel and
 * applies it at the end. The navigation, dialog and request helpers cast the given Context to
 * BaseActivity, so callers must pass such an activity.
 */
package net.calviza.taldevel.user.ui.widget.orderutils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.HotelPayDetailBean;
import net.calviza.taldevel.user.model.NewPayBean;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.model.PayCouponBean;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.net.request.UserOrderCancelRequest;
import net.calviza.taldevel.user.ui.activity.EvaluateAty;
import net.calviza.taldevel.user.ui.activity.HotelPayAty;
import net.calviza.taldevel.user.ui.activity.OrderPayNewAty;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.activity.UnSubscribeAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

/**
 * Holds only static methods and keeps no state of its own, so every call depends only on its
 * arguments and the shared singletons it uses.
 */
public class NewOrderUtils {


    /**
     * Source-retained IntDef that limits annotated ints to 1 and 5; the code compares serviceType
     * against hotelorder (5) to choose the hotel path.
     */
    @IntDef({StartType.order,
            StartType.hotelorder})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StartType {
        int order = 1;
        int hotelorder = 5;
    }

    /****
     * 将网络请求的数据类型转换成本地数据类型
     *
     * @param entity
     * @return
     */

    public static NewUserOrderBean beanForEntity(NewUserOrderRequest.Res entity) {
        // A new bean is built on each call, so the result shares no state with earlier
        // conversions, apart from references to lists such as custs that are copied across.
        NewUserOrderBean bean = new NewUserOrderBean();
        // The display state is worked out once here from the raw status, the comment flag and the
        // service type; see selectState for the mapping.
        bean.setItemType(selectState(entity.status, entity.comment, entity.serviceType));
        bean.name = entity.guideNick;
        bean.Avatar = entity.guideAvatar;
        // Server times are multiplied by 1000 to get milliseconds for DateUtils. The long literal
        // keeps the product in long arithmetic, so a seconds value of 1,700,000,000 does not
        // overflow an int.
        bean.startTime = entity.startDate * 1000L;
        bean.endTime = entity.endDate * 1000L;
        bean.orderId = entity.id;
        bean.price = entity.price;
        bean.number = entity.number;
        bean.serviceType = entity.serviceType;
        bean.totalPrice = entity.totalPrice;
        bean.discountPrice = entity.discountPrice;
        bean.productName = entity.productName;
        bean.createAt = entity.createAt * 1000L;
        bean.childType = entity.childType;
        bean.guideId = entity.guideUserId;
        bean.persons = entity.persons;
        //只取第一张优惠券
        bean.couponId = entity.coupons == null || entity.coupons.isEmpty() ? "0" : entity.coupons.get(0).couponId;
        bean.couponprice = entity.coupons == null || entity.coupons.isEmpty() ? 0 : entity.coupons.get(0).price;
        bean.checkout = entity.checkout;
        bean.userId = entity.userId;
        // updateAt is copied as is, without the 1000 factor used for the other timestamps.
        bean.updateAt = entity.updateAt;
        //酒店
        bean.rooms = entity.rooms;
        // The hotel night count comes from the entity's times field.
        bean.hotelday = entity.times;
        bean.phone = entity.phone;
        bean.roomName = entity.roomName;
        bean.roomCusts = entity.roomCusts;
        bean.custs = entity.custs;
        //支付方式
        bean.payType = entity.payType;
        bean.transferBankAccount = entity.transferBankAccount;
        bean.transferBankAccountNo = entity.transferBankAccountNo;
        bean.transferBankName = entity.transferBankName;
        bean.contractName = entity.contractName;
        bean.contractUrls = entity.contractUrls;
        return bean;
    }

    /***
     *
     * @param state 服务器返回的订单状态
     * @param comment 交易是否有争议
     * @param serviceType 产品类型
     * @return 本地所定义的状态
     */
    public static int selectState(int state, int comment, int serviceType) {
        // 101 is the fallback for hotel orders whose status matches no case, because the hotel
        // switch has no default. Non-hotel statuses are reset to 1 by their own default case.
        int ordinalstate = 101;
        // Hotel states are the non-hotel numbers plus 100 for statuses 0 to 4, 6 and 7. For
        // example, status 0x04 gives 104 for hotels and 4 otherwise.
        if (serviceType == StartType.hotelorder) {
            switch (state) {
                case 0x00://未支付
                    ordinalstate = 101;
                    break;
                case 0x01://支付成功
                    ordinalstate = 100;
                    break;
                case 0x02: //申请退款
                    ordinalstate = 102;
                    break;
                case 0x03: //确认入住
                    ordinalstate = 103;
                    break;
                case 0x04://确认退房
                    ordinalstate = 104;
                    break;
                case 0x07://已经点评
                    ordinalstate = 105;
                    break;
                // Hotel status 0x05 always gives 108 and ignores the comment flag, unlike the
                // non-hotel branch.
                case 0x05://待点评
                    ordinalstate = 108;
                    break;
                case 0x06:  //已经取消
                    ordinalstate = 106;
                    break;
            }
        } else {
            switch (state) {
                case 0x00://未支付
                    ordinalstate = 1;
                    break;
                case 0x01://支付成功
                    ordinalstate = 0;
                    break;
                case 0x02: //申请退款
                    ordinalstate = 2;
                    break;
                case 0x03: //确认入住
                    ordinalstate = 3;
                    break;
                case 0x04://确认退房
                    ordinalstate = 4;
                    break;
                case 0x07://已经点评
                    ordinalstate = 5;
                    break;
                case 0x05://待点评
                    // The comment flag is read only here. Status 5 with comment 1 gives 7, and any
                    // other comment value gives 8.
                    ordinalstate = comment == 1 ? 0x07 : 8;
                    break;
                case 0x06:  //已经取消
                    ordinalstate = 6;
                    break;
                default:
                    ordinalstate = 1;
                    break;
            }
        }
        return ordinalstate;
    }

    /****
     * 转换产品类型
     *
     * @param serviceType
     * @param bean
     * @return
     */
    public static String getServiceString(int serviceType, NewUserOrderBean bean) {
        // serviceType 1 is split further by the bean's childType (10, 11, 12). Types 2 to 4 get
        // fixed labels, and every other value, including the hotel type 5, falls through to the
        // placeholder text.
        String strSerivice;
        switch (serviceType) {
            case 1:
                if (bean.childType == 10) {
                    strSerivice = "接机";
                } else if (bean.childType == 11) {
                    strSerivice = "送机";
                } else if (bean.childType == 12) {
                    strSerivice = "接送机";
                } else {
                    strSerivice = "未定义数据";
                }
                break;
            case 2:
                strSerivice = "一日包车";
                break;
            case 3:
                strSerivice = "一日陪游";
                break;
            case 4:
                strSerivice = "特色玩法";
                break;
            default:
                strSerivice = "未定义状态:";
        }
        return strSerivice;
    }

    /******
     * 酒店需要加载的重用item
     *
     * @param mContext
     * @param holder
     * @param mBean
     */
    public static void orderhotel(Context mContext, BaseViewHolder holder, NewUserOrderBean mBean) {
        // The detail panel height is set by hand. It starts at 314dp, grows for each room shown,
        // and is applied only at the end of the method.
        View view_parent = holder.getView(R.id.mNewOrderDetail);
        ViewGroup.LayoutParams params = view_parent.getLayoutParams();
        params.height = DensityUtil.dip2px(mContext, 314);

        //getItemViewType为3、4、7时不显示价格
        if (holder.getItemViewType() == 3 || holder.getItemViewType() == 4 || holder.getItemViewType() == 7) {
            holder.setText(R.id.mNewOrderMoney, "");
        } else {
            holder.setText(R.id.mNewOrderMoney, "¥ " + mBean.discountPrice);
        }
        // createAt is already in milliseconds from beanForEntity, so it can go straight to the
        // date formatter.
        holder.setText(R.id.mTime, DateUtils.getDateByLongWithFormat(mBean.createAt, "yyyy.MM.dd HH:mm"))
                .setText(R.id.mNewOrderTitle, mBean.productName)
                .setText(R.id.mOrderNumber, mBean.orderId)
                .setText(R.id.mOrderPrice, "¥ " + mBean.price)
                .setText(R.id.mRoomNumber, mBean.rooms + "间")
                .setText(R.id.mHotelDayText, mBean.hotelday + "晚")
                .setText(R.id.mAllPrice, "" + mBean.discountPrice)
                .setText(R.id.mTWPrice, "" + CurrencyUtils.I.getTargetAmountFromRMB((float) mBean.discountPrice));
        LinearLayout mAuthPerson = (LinearLayout) holder.getView(R.id.mAuthPerson);
        // Rows are recycled, so the guest views added for a previous order must be cleared before
        // new ones are inflated, or they would pile up.
        mAuthPerson.removeAllViews();
        // Guest rows are built only when the first room has guests. The loop then reads
        // custs.get(i) for every room up to rooms, as far as custs holds entries.
        if (mBean.custs != null && !mBean.custs.isEmpty() && mBean.custs.get(0).size() != 0) {
            for (int i = 0; i < mBean.rooms && i < mBean.custs.size(); i++) {
                View view = View.inflate(mContext, R.layout.item_hotel_roomsize, null);
                ((TextView) view.findViewById(R.id.mRoom)).setText("客房" + (i + 1));
                LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.mLayout);
                //默认行高50
                if (mBean.custs.get(i).size() <= 2) {
                    // One or two guests add a fixed 50dp to the panel height.
                    params.height += DensityUtils.dip2px(mContext, 50);
                } else {//返回不确定
                    // Three or more guests add 25dp per guest. For example, 4 guests add 100dp,
                    // which keeps the height growing past the 50dp used for two.
                    params.height += DensityUtils.dip2px(mContext, (25 * mBean.custs.get(i).size()));
                }
                for (int j = 0; j < mBean.custs.get(i).size(); j++) {
                    NewUserOrderRequest.Res.CustsEntity custsEntity = mBean.custs.get(i).get(j);
                    FrameLayout personLayout = (FrameLayout) View.inflate(mContext, R.layout.item_hotel_persontest, null);
                    ((TextView) personLayout.findViewById(R.id.mText)).setText(custsEntity.familyName + custsEntity.givenName);
                    mLayout.addView(personLayout);
                }
                mAuthPerson.addView(view);
            }
        }

        // isDetail picks the expanded state (detail and up arrow shown, down arrow hidden) or the
        // reverse collapsed state.
        if (mBean.isDetail) {
            holder.getView(R.id.mNewOrderDetail).setVisibility(View.VISIBLE);
            holder.getView(R.id.mNewOrderUp).setVisibility(View.VISIBLE);
            holder.getView(R.id.mNewOrderDown).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.mNewOrderDetail).setVisibility(View.GONE);
            holder.getView(R.id.mNewOrderUp).setVisibility(View.GONE);
            holder.getView(R.id.mNewOrderDown).setVisibility(View.VISIBLE);
        }
        // The guide avatar loads from a remote URL, and the default avatar drawable is passed to
        // the loader.
        ImageUtil.loadImg((ImageView) holder.getView(R.id.mNewOrderHead), mBean.Avatar, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        // The converted currency row is shown only when CurrencyUtils says the currency style is
        // active.
        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            holder.getView(R.id.mLineLayout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.mLineLayout).setVisibility(View.GONE);
        }
        // Assigning the params last makes sure every height change made above is applied in one
        // step.
        holder.getView(R.id.mNewOrderDetail).setLayoutParams(params);

    }

    /****
     * 非酒店需要加载的重用item
     *
     * @param mContext
     * @param holder
     * @param mBean
     */
    public static void order(Context mContext, BaseViewHolder holder, NewUserOrderBean mBean) {
        View view_parent = holder.getView(R.id.mNewOrderDetail);
        ViewGroup.LayoutParams params = view_parent.getLayoutParams();
        // The non-hotel panel starts at 390dp and is then adjusted by pay type below.
        params.height = DensityUtil.dip2px(mContext, 390);//这里以390为指定行高
        //getItemViewType为3、4、7时不显示价格
        if (holder.getItemViewType() == 3 || holder.getItemViewType() == 4 || holder.getItemViewType() == 7) {
            holder.setText(R.id.mNewOrderMoney, "");
        } else {
            holder.setText(R.id.mNewOrderMoney, "¥ " + mBean.discountPrice);
        }
        // This format has two spaces between date and time, unlike the single space in the hotel
        // row.
        holder.setText(R.id.mTime, DateUtils.getDateByLongWithFormat(mBean.createAt, "yyyy.MM.dd  HH:mm"))
                .setText(R.id.mNewOrderTitle, mBean.productName)
                .setText(R.id.mOrderNumber, mBean.orderId)
                .setText(R.id.mOrderPrice, "¥ " + mBean.price + "x" + mBean.number)
                .setText(R.id.mOrderService, getServiceString(mBean.serviceType, mBean))
                .setText(R.id.mAllPrice, "" + mBean.discountPrice)
                .setText(R.id.mTWPrice, "" + CurrencyUtils.I.getTargetAmountFromRMB((float) mBean.discountPrice))
                .setText(R.id.mOrderPayName, mBean.payType == 3 ? "汇款" : mBean.payType == 1 ? "微信" : mBean.payType == 2 ? "支付宝" : mBean.payType == 4 ? "信用卡" : "未支付")
                .setText(R.id.mOrderBankPersonName, mBean.transferBankAccount)
                .setText(R.id.mOrderBankcard, mBean.transferBankAccountNo)
                .setText(R.id.mOrderBankName, mBean.transferBankName)
                .setText(R.id.mNewOrderContract, mBean.contractName);

        // Pay and cancel are hidden only for a nonzero payType with view type 1. This method never
        // sets them back to visible.
        if (!(mBean.payType == 0) && holder.getItemViewType() == 1) {//支付成功，不显示支付和取消按钮
            holder.getView(R.id.mNewOrderPay).setVisibility(View.GONE);
            holder.getView(R.id.mNewOrderCancel).setVisibility(View.GONE);
        }
        // Height examples: an unpaid order loses 38dp (390 becomes 352dp), remittance gains 60dp
        // (450dp) and shows the contract block, and online payments keep 390dp.
        switch (mBean.payType) {
            default://未支付
                params.height -= DensityUtil.dip2px(mContext, 38);
                holder.getView(R.id.mPayLayout).setVisibility(View.GONE);
                holder.getView(R.id.mMoneyContract).setVisibility(View.GONE);
                break;
            case 1://微信
            case 2://支付宝
            case 4://信用卡
                holder.getView(R.id.mPayLayout).setVisibility(View.VISIBLE);
                holder.getView(R.id.mMoneyContract).setVisibility(View.GONE);
                break;
            case 3://汇款
                params.height += DensityUtil.dip2px(mContext, 60);
                holder.getView(R.id.mPayLayout).setVisibility(View.VISIBLE);
                holder.getView(R.id.mMoneyContract).setVisibility(View.VISIBLE);
                break;
        }
        if (mBean.isDetail) {
            holder.getView(R.id.mNewOrderDetail).setVisibility(View.VISIBLE);
            holder.getView(R.id.mNewOrderUp).setVisibility(View.VISIBLE);
            holder.getView(R.id.mNewOrderDown).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.mNewOrderDetail).setVisibility(View.GONE);
            holder.getView(R.id.mNewOrderUp).setVisibility(View.GONE);
            holder.getView(R.id.mNewOrderDown).setVisibility(View.VISIBLE);
        }
        ImageUtil.loadImg((ImageView) holder.getView(R.id.mNewOrderHead), mBean.Avatar, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            holder.getView(R.id.mLineLayout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.mLineLayout).setVisibility(View.GONE);
        }
        holder.getView(R.id.mNewOrderDetail).setLayoutParams(params);
    }

    /***
     * 支付跳转
     *
     * @param mContext
     * @param mBean
     */
    public static void goPay(Context mContext, NewUserOrderBean mBean) {
        // Hotel orders go to HotelPayAty with a HotelPayDetailBean under "PayOrder". All others go
        // to OrderPayNewAty with a NewPayBean under "PaySerializableBean".
        if (mBean.serviceType == StartType.hotelorder) {//酒店
            HotelPayDetailBean mPayOrder = new HotelPayDetailBean();
            mPayOrder.imageUrl = mBean.Avatar;
            mPayOrder.orderId = mBean.orderId;
            mPayOrder.typeConten = mBean.roomName;
            mPayOrder.title = mBean.productName;
            mPayOrder.day = mBean.hotelday;
            // The range shows the year only on the start date, then the end month and day and the
            // night count.
            mPayOrder.timeConten = DateUtils.getDateByLongWithFormat(mBean.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(mBean.endTime, "MM月dd日") + "共" + mPayOrder.day + "晚";
            mPayOrder.price = (float) mBean.price;
            mPayOrder.roomNumber = mBean.rooms;
            mPayOrder.mRoomAuthNumber = mBean.roomCusts;
            mPayOrder.allPrice = (float) mBean.totalPrice;
            mPayOrder.custs = mBean.custs;
            Bundle bundle = new Bundle();
            bundle.putSerializable("PayOrder", mPayOrder);
            ((BaseActivity) mContext).readyGo(HotelPayAty.class, bundle);

        } else {//非酒店
            Bundle bundle = new Bundle();
            NewPayBean payBean = new NewPayBean();
            payBean.title = mBean.productName;
            // An endTime of 0 means a single-day order, so only the start date is shown. Otherwise
            // a start-end range is built in the same style as the hotel path.
            payBean.content = mBean.endTime == 0 ? DateUtils.getDateByLongWithFormat(mBean.startTime, "yyyy年MM月dd日") : DateUtils.getDateByLongWithFormat(mBean.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(mBean.endTime, "MM月dd日");
            payBean.ImageUrl = mBean.Avatar;
            payBean.unitPrice = mBean.price;
            // A discount equal to the undiscounted total is sent as 0. For example, price 100 with
            // number 3 and discountPrice 300 sends 0, while 270 sends 270.
            payBean.discountPrice = (mBean.discountPrice == mBean.price * mBean.number) ? 0 : mBean.discountPrice;
            payBean.orderId = mBean.orderId;
            payBean.opportunity = mBean.number;
            payBean.serviceName = getServiceString(mBean.serviceType, mBean);
            payBean.name = mBean.name;
            // The "0" sentinel set in beanForEntity means no coupon, so paycouponbean stays unset
            // in that case.
            if (!mBean.couponId.equals("0")) {
                payBean.paycouponbean = new PayCouponBean(mBean.couponId, mBean.couponprice);
            }
            bundle.putSerializable("PaySerializableBean", payBean);
            ((BaseActivity) mContext).readyGo(OrderPayNewAty.class, bundle);
        }
    }

    /**
     * @param mContext
     * @param mBean    弹出窗口确认取消订单
     */
    public static void ServiceCancelDialog(Context mContext, NewUserOrderBean mBean) {
        // Choosing yes closes the dialog and then sends the cancel request; choosing no only
        // closes it.
        MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.setMessage("你希望取消订单吗?").setTitle("提示").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ServiceCancel(mContext, mBean.orderId, mBean.userId);

            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 取消订单
     *
     * @param mContext
     * @param orderId
     * @param userId
     */
    public static void ServiceCancel(Context mContext, String orderId, long userId) {
        UserOrderCancelRequest.Req req = new UserOrderCancelRequest.Req();
        req.id = orderId;
        req.userId = userId;
        // Status 6 is the cancelled code that selectState maps to 6 (non-hotel) or 106 (hotel).
        req.status = 6;
        // The request is bound to the activity and run through DialogCallback, both cast from the
        // given Context.
        ApiUtils.getUserApi().userOrderCancel(req).bind((BaseActivity) mContext).execute(new DialogCallback<List<UserOrderCancelRequest.Res>>((BaseActivity) mContext) {
            @Override
            public boolean onFailure(Cons.Error error, int status, @NonNull String msg) {
                // Nothing is posted on failure, so the order list gets no refresh event.
                return false;
            }

            @Override
            public void onSuccess(boolean cache, @NonNull List<UserOrderCancelRequest.Res> resData) {
                // On success, subscribers tagged "UserOrderUpdate" receive "update"; the response
                // list is not read.
                EventBus.getDefault().post("update", "UserOrderUpdate");
            }
        });
    }

    /***
     * 进入会话界面
     *
     * @param mContext
     * @param guideID
     */

    public static void ChartWithGuide(final Context mContext, long guideID) {
        // The guide's user id is turned into a chat id asynchronously, and the chat screen opens
        // only inside the callback once the id arrives.
        AccountMgr.INSTANCE.getEaseIdFromUserId((BaseActivity) mContext, guideID, new AccountMgr.IGetEaseId() {
            @Override
            public void onGet(String EaseID) {
                AccountMgr.INSTANCE.jumpChatDetail(mContext, EaseID, false);
            }
        });
    }

    public static void goUnSubscribeAty(Context mContext, NewUserOrderBean mBean) {
        Bundle bundle = new Bundle();
        bundle.putString("guideHeadUrl", mBean.Avatar);
        bundle.putString("guideName", mBean.name);
        bundle.putString("guideTitle", mBean.productName);
        // Uses the same single-date or date-range rule as goPay, based on whether endTime is 0.
        bundle.putString("time", mBean.endTime == 0 ? DateUtils.getDateByLongWithFormat(mBean.startTime, "yyyy年MM月dd日") : DateUtils.getDateByLongWithFormat(mBean.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(mBean.endTime, "MM月dd日"));
        bundle.putDouble("price", mBean.price);
        bundle.putInt("number", mBean.number);
        bundle.putString("serviceName", getServiceString(mBean.serviceType, mBean));
        bundle.putString("orderID", mBean.orderId);
        // The coupon amount is 0 when the order had no coupon, following beanForEntity.
        bundle.putDouble("couponMoney", mBean.couponprice);
        bundle.putDouble("discountPrice", mBean.discountPrice);
        ((BaseActivity) mContext).readyGo(UnSubscribeAty.class, bundle);
    }

    /****
     *进入评论界面
     *
     * @param Context
     */
    public static void goEvauateAty(Context Context, NewUserOrderBean mBean) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", mBean.userId);
        bundle.putString("orderid", mBean.orderId);
        bundle.putString("name", mBean.name);
        // The guide's user id is passed as comUser, next to the ordering user's id.
        bundle.putLong("comUser", mBean.guideId);
        bundle.putString("headImageUrl", mBean.Avatar);
        ((BaseActivity) Context).readyGo(EvaluateAty.class, bundle);
    }

    /**
     * 打开协议
     *
     * @param mContext
     * @param mBean
     */
    public static void openUrl(Context mContext, NewUserOrderBean mBean) {
        Bundle bundle = new Bundle();
        // The contract URL string is handed over unchanged under "load_url" for
        // SpecialTopicActivity to load.
        bundle.putString("load_url", mBean.contractUrls);
        ((BaseActivity) mContext).readyGo(SpecialTopicActivity.class, bundle);
    }

}
