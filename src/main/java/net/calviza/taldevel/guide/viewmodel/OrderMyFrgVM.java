/*
 * Drives the guide's own order list in OrderMyFrg. It loads pages by an update-time cursor and
 * converts server rows into GuideOrderBean items with a display type. It also toggles an order's
 * itinerary detail, runs a price-change dialog and opens a chat with a user. refreshDate resets
 * the cursor to "0" and replaces the list. addDate appends the next page, starting from the cursor
 * left by the previous successful call. Both clear canLoad when a page comes back shorter than
 * pageSize. A successful price change calls refreshDate for the logged-in account, which reloads
 * from the first page.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.GuideOrderBean;
import net.calviza.taldevel.guide.net.request.GuideChangeOrderMoneyRequest;
import net.calviza.taldevel.guide.net.request.GuideOrderRequest;
import net.calviza.taldevel.guide.ui.fragment.OrderMyFrg;

import ricky.oknet.utils.Cons;

public class OrderMyFrgVM extends AbstractViewModel<OrderMyFrg> {

    /**
     * Sent as the page size on every list request. A page with fewer rows than this is treated as
     * the last one.
     */
    private int pageSize = 10;
    /**
     * Paging cursor: the updateAt of the last row of the latest non-empty page. It is null until
     * refreshDate sets it to "0".
     */
    private String lastUpdateAt;

    /**
     * Set true only by refreshDate, and set false once a page is short or empty.
     */
    public boolean canLoad = true;

    @Override
    public void onBindView(@NonNull OrderMyFrg v) {
        super.onBindView(v);
        getView().showLoadingView();
    }

    /**
     * 订单的显示隐藏行程
     */
    public void showOrHint(GuideOrderBean bean) {
        // Flips the flag on the given bean in place and asks the view to redraw. No request is
        // made.
        bean.isDetail = !bean.isDetail;
        getView().notifyDataChanged();
    }


    /**
     * 下拉刷新
     */
    public void refreshDate(long userId) {
        // The flag and cursor are reset before the request is sent. A refresh that fails therefore
        // still leaves canLoad true and the cursor at "0".
        canLoad = true;
        lastUpdateAt = "0";
        final List<GuideOrderBean> list = new ArrayList<>();
        GuideOrderRequest.Req req = new GuideOrderRequest.Req();
        req.userId = userId;
        req.updateAt = lastUpdateAt;
        req.size = pageSize;
        ApiUtils.getTouristApi().GuideOrders(req).bind(getView()).execute(new JsonCallback<List<List<GuideOrderRequest.Res>>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<List<GuideOrderRequest.Res>> entity) {
                getView().showDataView();
                //size>0
                if (entity.size() > 0 && entity.get(0) != null && entity.get(0).size() > 0) {
                    for (GuideOrderRequest.Res res : entity.get(0)) {
                        list.add(beanForEntity(res));
                    }
                    // The cursor moves to the last row's updateAt so the next addDate continues
                    // after it. With pageSize 10, a page of 10 rows keeps canLoad true and a page
                    // of 7 sets it false.
                    lastUpdateAt = list.get(list.size() - 1).updateAt;
                    if (list.size() < pageSize) {
                        canLoad = false;
                    }
                    getView().setNewData(list);
                    getView().isShowBg(false);
                } else {//size=0
                    canLoad = false;
                    getView().setNewData(list);
                    getView().isShowBg(true);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return getView().showErrorView(code, message);
            }
        });
    }

    /**
     * Builds one list item from one server row. The item type comes from selectState. Start, end
     * and creation times are multiplied by 1000. updateAt is copied unchanged and later read back
     * as the paging cursor.
     */
    public GuideOrderBean beanForEntity(GuideOrderRequest.Res res) {
        GuideOrderBean bean = new GuideOrderBean();
        bean.setItemType(selectState(res.status, res.comment));
        bean.name = res.userNick;
        bean.Avatar = res.userAvatar;
        // Server times are in seconds and the bean holds milliseconds. The fields are long, so
        // 1,700,000,000 s becomes 1,700,000,000,000 ms without overflow.
        bean.startTime = res.startDate * 1000;
        bean.endTime = res.endDate * 1000;
        bean.orderId = res.id;
        bean.price = res.price;
        bean.number = res.number;
        bean.serviceType = res.serviceType;
        bean.totalPrice = res.totalPrice;
        bean.discountPrice = res.discountPrice;
        bean.productName = res.productName;
        bean.createAt = res.createAt * 1000;
        bean.childType = res.childType;
        bean.guideId = res.guideUserId;
        bean.persons = res.persons;
        // Without coupons the order gets coupon id "0" and price 0. Otherwise only the
        // first coupon is used.
        bean.couponId = res.coupons == null || res.coupons.isEmpty() ? "0" : res.coupons.get(0).couponId;
        bean.couponprice = res.coupons == null || res.coupons.isEmpty() ? 0 : res.coupons.get(0).price;
        bean.checkout = res.checkout;
        bean.userId = res.userId;
        bean.updateAt = res.updateAt;
        bean.payType = res.payType;
        bean.transferBankAccount = res.transferBankAccount;
        bean.transferBankAccountNo = res.transferBankAccountNo;
        bean.transferBankName = res.transferBankName;


        return bean;
    }

    /**
     * 通过订单状态判断显示类型
     */
    public int selectState(int status, int comment) {
        // Status 1 maps to type 0. Statuses 2, 3, 4 and 6 keep their own number, and 7 maps to 5.
        // Status 5 maps to 7 when comment is 1 and to 8 otherwise. Any other status keeps the
        // default of 1. For example, status 5 with comment 0 gives 8.
        int type = 1;
        switch (status) {
            case 1:
                type = 0;
                break;
            case 2:
                //已支付
                type = 2;
                break;
            case 3:
                //已改价
                type = 3;
                break;
            case 4:
                //出行中
                type = 4;
                break;
            case 5:
                //5已完成
                type = comment == 1 ? 7 : 8;
                break;
            case 6:
                //取消
                type = 6;
                break;
            case 7:
                //线下支付
                type = 5;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 上拉加载
     */
    public void addDate(long userId) {
        // Unlike refreshDate, this leaves canLoad and the cursor as they are before sending. It
        // asks for the page after lastUpdateAt.
        final List<GuideOrderBean> list = new ArrayList<>();
        GuideOrderRequest.Req req = new GuideOrderRequest.Req();
        req.userId = userId;
        req.updateAt = lastUpdateAt;
        req.size = pageSize;
        ApiUtils.getTouristApi().GuideOrders(req).bind(getView()).execute(new JsonCallback<List<List<GuideOrderRequest.Res>>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<List<GuideOrderRequest.Res>> entity) {
                if (entity.size() > 0 && entity.get(0) != null && entity.get(0).size() > 0) {
                    for (GuideOrderRequest.Res res : entity.get(0)) {
                        list.add(beanForEntity(res));
                    }
                    lastUpdateAt = list.get(list.size() - 1).updateAt;
                    if (list.size() < pageSize) {
                        canLoad = false;
                    }
                    getView().setAddData(list);
                } else if (entity.size() > 0 && entity.get(0) != null) {
                    canLoad = false;
                    getView().setAddData(list);
                } else {
                    ToastUtils.showToast(WorldApp.getsInstance(), "请求数据出错,请刷新尝试");
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return getView().showErrorView(code, message);
            }
        });
    }

    /**
     * dialog 弹框改价格
     */
    public void showMoneyChange(final GuideOrderBean bean) {
        // The field starts with discountPrice rounded to a whole number, e.g. 349.5 shows as
        // "350".
        double money = bean.discountPrice;
        View view = View.inflate(getView().getContext(), R.layout.item_order_changemoneydialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getView().getContext())
                .setView(view)
                .create();
        final EditText editText = (EditText) view.findViewById(R.id.mEdittext);
        editText.setText("" + Math.round(money));
        //光标停留在文字尾部
        editText.setSelection(editText.getText().length());
        // The number-only input type is applied only when isAppDebug is false. Otherwise any text
        // can be typed, and parse errors are still caught below.
        if (!WorldApp.isAppDebug()) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        view.findViewById(R.id.mCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping mMoney makes the field focusable, focuses it and toggles the soft keyboard.
        view.findViewById(R.id.mMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可获取焦点
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                //请求获得焦点
                editText.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        View view1 = view.findViewById(R.id.mChange);
        view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or non-numeric input shows the minimum-price toast and keeps the dialog
                // open. A number below 200 does the same unless isAppDebug is true. For example,
                // "150" is rejected and "200" is sent.
                String trim = editText.getText().toString().trim();
                double aDouble;
                try {
                    aDouble = Double.valueOf(trim);
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(getView().getContext(), "输入的价钱不能少于200或为空");
                    return;
                }
                if (aDouble < 200 && !WorldApp.isAppDebug()) {
                    ToastUtils.showToast(getView().getContext(), "输入的价钱不能少于200或为空");
                } else {
                    //隐藏键盘，提交给接口
                    requestChange(bean.orderId, aDouble);
                    InputMethodManager inputManager = (InputMethodManager) getView().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 改价格的数据刷新
     */
    public void requestChange(String id, double money) {

        // Sends the new price for the order along with the logged-in account id. The request goes
        // through a DialogCallback built on the view's activity. Failure returns false and does
        // nothing else. A non-empty success list reloads the first page, while an empty one leaves
        // the list as it is.
        GuideChangeOrderMoneyRequest.Req req = new GuideChangeOrderMoneyRequest.Req();
        req.id = id;
        req.price = money;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().GuideChangeOrderMoney(req).bind(getView())
                .execute(new DialogCallback<List<GuideChangeOrderMoneyRequest.Res>>(getView().getActivity()) {

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        return false;
                    }

                    @Override
                    public void onSuccess(boolean b, @NonNull List<GuideChangeOrderMoneyRequest.Res> list) {
                        if (list.size() > 0) {
                            refreshDate(AccountMgr.INSTANCE.getAccount().id);
                        }
                    }
                });
    }

    /**
     * 聊天功能
     */
    public void ChartWithUser(long userId) {
        // Looks up the chat id for the user through AccountMgr, then opens the chat detail with
        // it. The view's context is cast to BaseActivity, so it must be one.
        AccountMgr.INSTANCE.getEaseIdFromUserId((BaseActivity) getView().getContext(), userId, new AccountMgr.IGetEaseId() {
            @Override
            public void onGet(String userId) {
                AccountMgr.INSTANCE.jumpChatDetail(getView().getContext(), userId, false);
            }
        });
    }
}
