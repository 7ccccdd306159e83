/*
 * Drives the hotel order payment screen. initWidget stores the views and registers the WeChat API.
 * initRoom builds one row per room with guest-name inputs and prefills them. CheckDate checks the
 * phone number and the guest names before placing the order, then the selected payment icon
 * decides between weixinPay and alipay; each sends the guest lists and phone to the server, posts
 * an order-update event and hands the returned payment data to the WeChat or Alipay SDK.
 * initWidget and initRoom must run before CheckDate, because it reads phoneText, payDetail and
 * roomContainer.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.frame.AbstractViewModel;
import com.common.util.DensityUtil;
import com.common.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.model.HotelAuthPersonBean;
import net.calviza.taldevel.user.model.HotelPayDetailBean;
import net.calviza.taldevel.user.model.PayResult;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.net.request.UserHotelWeixinPayRequest;
import net.calviza.taldevel.user.net.request.UserHotelZhifubaoPayRequest;
import net.calviza.taldevel.user.ui.activity.HotelPayAty;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

/**
 * 功能:酒店下单VM。
 */
public class HotelPayAtyVM extends AbstractViewModel<HotelPayAty> {

    //微信支付系列
    private IWXAPI wxApi;

    /**
     * Payment choice icons. One of them is kept selected, and getCheckNum reads only mWeixinCheck
     * to pick the channel.
     */
    public ImageView mZhifuBaoCheck;
    public ImageView mWeixinCheck;
    /**
     * Order data set by initWidget. It supplies orderId for both payment requests and the room and
     * guest counts used for scroll offsets.
     */
    HotelPayDetailBean payDetail;
    TextView phoneText;
    /**
     * Holds the room rows built by initRoom; CheckDate walks its children to read the guest names.
     */
    LinearLayout roomContainer;
    /**
     * Pixel offset of the first room row, recomputed from 115dp at the start of each CheckDate
     * call.
     */
    int scrollBase = 0;

    public void initWidget(HotelPayDetailBean payDetail, ImageView mWeixinCheck, ImageView
            mZhifuBaoCheck, TextView phoneText) {
        this.mZhifuBaoCheck = mZhifuBaoCheck;
        this.mWeixinCheck = mWeixinCheck;
        this.payDetail = payDetail;
        this.phoneText = phoneText;
        // The WeChat API is created and registered with the same app id, and sendWeixinPayRequest
        // later sends each PayReq through it.
        wxApi = WXAPIFactory.createWXAPI(getView(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Preselecting WeChat makes getCheckNum return 1 until the user switches.
        mWeixinCheck.setSelected(true);
    }

    /**
     * Tapping the icon that is already selected does nothing. Tapping the other one flips both:
     * with WeChat selected, a tap on the Alipay icon selects Alipay and clears WeChat.
     */
    public void setCheckSelect(ImageView view) {
        if (!view.isSelected()) {
            mWeixinCheck.setSelected(!mWeixinCheck.isSelected());
            mZhifuBaoCheck.setSelected(mZhifuBaoCheck.isSelected() ? false : true);
        }
    }


    /**
     * Creates roomNumber rows, each holding personNumber pairs of surname and given-name fields,
     * then fills the fields from the saved guests in payDetail.custs.
     */
    public void initRoom(LinearLayout mContainer, int roomNumber, int personNumber, HotelPayDetailBean payDetail) {
        this.roomContainer = mContainer;
        for (int i = 1; i <= roomNumber; i++) {
            //当作行来用
            View itemView = View.inflate(getView(), R.layout.item_hotelpay_item1, null);
            // The divider line is hidden only under the last room row.
            if (i == roomNumber) {
                itemView.findViewById(R.id.mLine).setVisibility(View.GONE);
            }
            LinearLayout mPersonLayout = (LinearLayout) itemView.findViewById(R.id.mPersonLayout);
            //设置房间号
            ((TextView) itemView.findViewById(R.id.mRoomFlag)).setText("客房" + i);
            mContainer.addView(itemView);
            // Each guest view gets its own text watcher and clear button for both name fields.
            for (int j = 1; j <= personNumber; j++) {
                //当作组件来用
                View personView = View.inflate(getView(), R.layout.item_hotelpay_item2, null);
                mPersonLayout.addView(personView);

                //这里要做一些编辑框的点击，以及文字改变判断
                setClearShowOrHintAndClear((EditText) personView.findViewById(R.id.mLastName),
                        (ImageView) personView.findViewById(R.id.mLastNameClear), personView
                        .findViewById(R.id.mLastNameError));
                setClearShowOrHintAndClear((EditText) personView.findViewById(R.id.mFirstName),
                        (ImageView) personView.findViewById(R.id.mFirstNameClear), personView
                        .findViewById(R.id.mFirstNameError));
            }
        }
        // Prefill runs only when the first saved room has at least one guest. Rows are matched by
        // index, bounded by payDetail.roomNumber and the saved list size. No room's saved list may
        // be longer than the personNumber guest views built above, since getChildAt returns null
        // past the end.
        if (payDetail.custs != null && !payDetail.custs.isEmpty() && payDetail.custs.get(0).size() != 0) {
            for (int i = 0; i < payDetail.roomNumber && i < payDetail.custs.size(); i++) {
                LinearLayout mPersonLayout = (LinearLayout) mContainer.getChildAt(i).findViewById(R.id.mPersonLayout);
                for (int j = 0; j < payDetail.custs.get(i).size(); j++) {
                    NewUserOrderRequest.Res.CustsEntity bean = payDetail.custs.get(i).get(j);
                    LinearLayout personView = (LinearLayout) mPersonLayout.getChildAt(j);
                    ((EditText) personView.findViewById(R.id.mLastName)).setText(bean.familyName);
                    ((EditText) personView.findViewById(R.id.mFirstName)).setText(bean.givenName);
                }
            }
        }
    }

    /**
     * Links an input field to its clear icon and its error hint. The icon is visible only while
     * the field has text, and typing hides the hint; emptying the field does not show the hint
     * again, which only CheckDate does.
     */
    public void setClearShowOrHintAndClear(EditText editText, final ImageView imageView, final View
            mEng) {
        final EditText meditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    //输入后，提示隐藏
                    mEng.setVisibility(View.INVISIBLE);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear icon again.
                meditText.setText("");
            }
        });
    }

    /**
     * 功能: 获取是微信还是支付宝支付。
     * 1微信  2支付宝
     */
    public int getCheckNum() {
        return mWeixinCheck.isSelected() ? 1 : 2;
    }

    /**
     * Checks the inputs in order: the phone first, then each room and each guest in layout order.
     * It stops at the first failure with a toast, error markers and a scroll to that room, and
     * starts payment only when every room passes.
     */
    public void CheckDate() {
        scrollBase = DensityUtil.dip2px(getView(), 115);
        String num = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showToast(getView(), "请输入电话号码");
            // An empty phone scrolls past all room rows. With mRoomAuthNumber 2 and roomNumber 3,
            // the offset is scrollBase plus three times the pixels of 105dp.
            getView().scrollTo(scrollBase + DensityUtil.dip2px(getView(), 40 * payDetail
                    .mRoomAuthNumber + 25) * payDetail.roomNumber);
            return;
        }
        List<List<HotelAuthPersonBean>> custs = new ArrayList<>();
        for (int i = 0; i < roomContainer.getChildCount(); i++) {
            List<HotelAuthPersonBean> childs = new ArrayList<>();
            LinearLayout mPersonLayout = (LinearLayout) ((LinearLayout) roomContainer.getChildAt
                    (i)).findViewById(R.id.mPersonLayout);
            for (int j = 0; j < mPersonLayout.getChildCount(); j++) {
                //取出每一个选项
                LinearLayout person = (LinearLayout) mPersonLayout.getChildAt(j);
                String lastName = ((EditText) person.findViewById(R.id.mLastName)).getText()
                        .toString().trim();
                String firstName = ((EditText) person.findViewById(R.id.mFirstName)).getText()
                        .toString().trim();
                // A guest fails if either name holds a non-letter, or if exactly one of the two
                // names is filled. A guest with both names empty passes here but is not added to
                // the list.
                if (!CheckEng(lastName) || !CheckEng(firstName) || (!TextUtils.isEmpty(lastName)
                        && TextUtils.isEmpty(firstName)) || (TextUtils.isEmpty(lastName) &&
                        !TextUtils.isEmpty(firstName))) {
                    // When both problems apply, the incomplete-name toast wins over the
                    // letters-only toast.
                    if (!TextUtils.isEmpty(lastName) && TextUtils.isEmpty(firstName) || TextUtils
                            .isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
                        ToastUtils.showToast(getView(), "请完善入住人信息");
                    } else if (!CheckEng(lastName) || !CheckEng(firstName)) {
                        ToastUtils.showToast(getView(), "入住人信息只能填写英文或拼音");
                    }
                    //不符合则显示错误提示
                    LinearLayout person1 = (LinearLayout) mPersonLayout.getChildAt(j);
                    person1.findViewById(R.id.mLastNameError).setVisibility(View.VISIBLE);
                    person1.findViewById(R.id.mLastNameView).setVisibility(View.VISIBLE);
                    person1.findViewById(R.id.mFirstNameError).setVisibility(View.VISIBLE);
                    person1.findViewById(R.id.mFirstNameView).setVisibility(View.VISIBLE);
                    // Scrolls to room i; each room row takes 40dp per guest plus 25dp. For room
                    // index 1 with 2 guests, that is scrollBase plus the pixels of 105dp.
                    getView().scrollTo(scrollBase + DensityUtil.dip2px(getView(), 40 * payDetail
                            .mRoomAuthNumber + 25) * i);
                    return;
                } else {
                    //符合要求，隐藏错误提示
                    LinearLayout person1 = (LinearLayout) mPersonLayout.getChildAt(j);
                    person1.findViewById(R.id.mLastNameError).setVisibility(View.INVISIBLE);
                    person1.findViewById(R.id.mLastNameView).setVisibility(View.INVISIBLE);
                    person1.findViewById(R.id.mFirstNameError).setVisibility(View.INVISIBLE);
                    person1.findViewById(R.id.mFirstNameView).setVisibility(View.INVISIBLE);
                    //符合要求，内容不为空
                    if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
                        // Names are sent in lower case, so "Zhang" becomes "zhang".
                        childs.add(new HotelAuthPersonBean(lastName.toLowerCase(), firstName
                                .toLowerCase()));
                    }
                }
            }
            // A room needs at least one guest with both names filled. If all its rows are empty,
            // the first row is flagged.
            if (childs.size() == 0) {
                //显示警告
                LinearLayout person1 = (LinearLayout) mPersonLayout.getChildAt(0);
                person1.findViewById(R.id.mLastNameError).setVisibility(View.VISIBLE);
                person1.findViewById(R.id.mLastNameView).setVisibility(View.VISIBLE);
                person1.findViewById(R.id.mFirstNameError).setVisibility(View.VISIBLE);
                person1.findViewById(R.id.mFirstNameView).setVisibility(View.VISIBLE);
                ToastUtils.showToast(getView(), "请完善入住人信息");
                getView().scrollTo(scrollBase + DensityUtil.dip2px(getView(), 40 * payDetail
                        .mRoomAuthNumber + 25) * i);
                return;
            } else {
                //这个房间有入住人，隐藏第一项的错误提示
                LinearLayout person1 = (LinearLayout) mPersonLayout.getChildAt(0);
                person1.findViewById(R.id.mLastNameError).setVisibility(View.INVISIBLE);
                person1.findViewById(R.id.mLastNameView).setVisibility(View.INVISIBLE);
                person1.findViewById(R.id.mFirstNameError).setVisibility(View.INVISIBLE);
                person1.findViewById(R.id.mFirstNameView).setVisibility(View.INVISIBLE);
                //加入该房间的入住人
                custs.add(childs);
            }
        }

        //信息都符合，按选择的方式下单支付
        switch (getCheckNum()) {

            // custs holds one list per room in row order, and each list contains only the guests
            // with both names filled.
            case 1:
                weixinPay(custs, num);
                break;
            case 2:
                alipay(custs, num);
                break;
        }
    }

    /**
     * 功能：检查是否为英文。
     */
    public boolean CheckEng(String key) {
        // Empty input counts as valid so that blank fields are judged by the completeness check
        // instead. Otherwise the whole string must be ASCII letters, so "Li Na" and Chinese
        // characters fail.
        if (TextUtils.isEmpty(key)) return true;
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        Matcher m = p.matcher(key);
        return m.matches();
    }

    /**
     * Places the order as payType 2 with coupon 0 and an empty payInfos. On success it posts
     * "update" with tag "UserOrderUpdate" and starts the SDK payment with the first result's
     * orderInfo; an empty result list skips the payment.
     */
    public void alipay(List<List<HotelAuthPersonBean>> custs, String phone) {
        UserHotelZhifubaoPayRequest.Req req = new UserHotelZhifubaoPayRequest.Req();
        req.orderId = payDetail.orderId;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.couponId = 0l;
        req.payType = 2;
        req.payInfos = new ArrayList<>();
        req.phone = phone;
        req.custs = custs;
        ApiUtils.getUserApi().hotelzhifubaoPay(req).bind(getView()).execute(new DialogCallback<List<UserHotelZhifubaoPayRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull List<UserHotelZhifubaoPayRequest.Res> result) {
                EventBus.getDefault().post("update", "UserOrderUpdate");
                if (result.size() > 0 && result.get(0) != null) {
                    final String orderInfo = result.get(0).orderInfo;
                    payWithAlipay(orderInfo);
                }
            }

            @Override
            public boolean onFailure(Cons.Error pError, int pHttpCode, @NonNull String error) {
                return false;
            }
        });
    }

    /**
     * 阿里支付.
     */
    private static final int ALI_PAY_MSG = 1;
    private static final int CHECK_RESULT_MSG = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view model, so
     * the result sent from the payment thread is handled on that thread, where the view is
     * touched.
     */
    private Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case ALI_PAY_MSG:

                    // msg.obj is the raw string returned by PayTask.pay; PayResult splits out its
                    // status and result fields.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        getView().aliPayOk();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付
                        // 结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {

                            ToastUtils.showToast(getView(), "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的其他错误
                            ToastUtils.showToast(getView(), "支付失败");

                        }
                    }

                    break;
                // Shows the text carried in msg.obj after a fixed prefix.
                case CHECK_RESULT_MSG:
                    ToastUtils.showToast(getView(), "检查结果为：" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its result
     * string reaches payHandler as an ALI_PAY_MSG message.
     */
    private void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getView());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = ALI_PAY_MSG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Places the order as payType 1, with the same coupon, payInfos, phone and guest fields as
     * alipay. On success it posts the same update event and passes the first result to
     * sendWeixinPayRequest; an empty list skips the payment.
     */
    public void weixinPay(List<List<HotelAuthPersonBean>> custs, String phone) {
        UserHotelWeixinPayRequest.Req req = new
                UserHotelWeixinPayRequest.Req();
        req.orderId = payDetail.orderId;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.couponId = 0l;
        req.payType = 1;
        req.payInfos = new ArrayList<>();
        req.phone = phone;
        req.custs = custs;
        ApiUtils.getUserApi().hotelWeixinPay(req).bind(getView()).execute(new DialogCallback<List<UserHotelWeixinPayRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull List<UserHotelWeixinPayRequest.Res> result) {
                EventBus.getDefault().post("update", "UserOrderUpdate");
                if (result.size() > 0 && result.get(0) != null) {
                    sendWeixinPayRequest(result.get(0), payDetail.orderId);
                }
            }

            @Override
            public boolean onFailure(Cons.Error pError, int pHttpCode, @NonNull String error) {
                return false;
            }
        });
    }


    /**
     * Copies the prepay fields returned by the server into a PayReq one by one; the response field
     * mpackage maps to packageValue.
     */
    private void sendWeixinPayRequest(UserHotelWeixinPayRequest.Res result, String orderId) {
        PayReq req = new PayReq();
        req.appId = result.appId;
        req.partnerId = result.partnerId;
        req.prepayId = result.prepayId;
        req.nonceStr = result.nonceStr;
        req.timeStamp = result.timeStamp;
        req.packageValue = result.mpackage;
        req.sign = result.sign;
        // extData carries the order id with a hotel_ prefix, for example "hotel_123", and the
        // WeChat SDK returns it with the payment response.
        req.extData = "hotel_" + orderId;
        wxApi.sendReq(req);
    }


}
