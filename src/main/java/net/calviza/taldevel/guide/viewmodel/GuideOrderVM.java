/*
 * Drives the guide's order list: it loads orders page by page, converts each server record into a
 * list bean with a view type, and offers dialogs for changing an order's price and opening a chat.
 * refreshDate resets the paging state and replaces the list. addDate appends the next page using
 * the updateAt cursor that the previous page left in updateAtCursor. Both clear canLoad once a
 * page comes back shorter than pageSize. A successful price change calls refreshDate for the
 * signed-in account, so the list reloads from the first page.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.GuideOrderBean;
import net.calviza.taldevel.guide.net.request.GuideChangeOrderMoneyRequest;
import net.calviza.taldevel.guide.net.request.GuideOrderRequest;
import net.calviza.taldevel.guide.ui.activity.GuideOrderAty;

import ricky.oknet.utils.Cons;

public class GuideOrderVM extends AbstractViewModel<GuideOrderAty> {
    /**
     * Cleared when a page is empty, missing or shorter than pageSize, and set again by
     * refreshDate. It is public and is not checked inside addDate itself.
     */
    public boolean canLoad = true;
    /**
     * Number of orders requested per page, and also the threshold for deciding that no further
     * page remains.
     */
    private int pageSize = 10;
    /**
     * The updateAt of the last order received, which addDate sends as its paging cursor. It is
     * null until refreshDate first sets it to "0".
     */
    private String updateAtCursor;

    @Override
    public void onBindView(@NonNull GuideOrderAty view) {
        super.onBindView(view);
        // The loading view appears as soon as the activity is bound, before any request is made.
        // onOrdersRefreshed later switches to the data view.
        getView().showLoadingView();
    }

    /**
     * 改变展开收起布局
     */
    public void showOrHint(GuideOrderBean bean) {
        // The expanded state is kept per order in the bean itself, and the whole list is redrawn
        // to reflect it.
        bean.isDetail = !bean.isDetail;
        getView().notifyDataChanged();
    }

    /**
     * 加载数据
     */
    public void refreshDate(long userId) {
        // Refreshing restarts paging: canLoad is set again and the cursor goes back to "0" before
        // the request is built.
        canLoad = true;
        updateAtCursor = "0";
        final List<GuideOrderBean> beans = new ArrayList<>();
        GuideOrderRequest.Req reg = new GuideOrderRequest.Req();
        reg.userId = userId;
        reg.updateAt = updateAtCursor;
        reg.size = pageSize;
        ApiUtils.getTouristApi().GuideOrders(reg).bind(getView())
                .execute(new JsonCallback<List<List<GuideOrderRequest.Res>>>() {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull List<List<GuideOrderRequest.Res>> data) {
                        onOrdersRefreshed(isFromCache, data);
                    }

                    public void onOrdersRefreshed(boolean isFromCache, @NonNull List<List<GuideOrderRequest.Res>> data) {
                        getView().showDataView();
                        // The page is the first inner list of the response. A missing or empty one
                        // counts as no orders.
                        if (data.size() > 0 && data.get(0) != null && data.get(0).size() > 0) {
                            for (GuideOrderRequest.Res item : data.get(0)) {
                                beans.add(beanForEntity(item));
                            }
                            // The cursor becomes the last order's updateAt. With 7 orders against
                            // a pageSize of 10, canLoad is also cleared, since no further page is
                            // expected.
                            updateAtCursor = beans.get(beans.size() - 1).updateAt;
                            if (beans.size() < pageSize) {
                                canLoad = false;
                            }
                            getView().setNewData(beans);
                        } else {
                            canLoad = false;
                            // The view is told whether this empty result came from cache.
                            getView().showEmptyView(isFromCache);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error type, int statusCode, @NonNull String msg) {
                        // Failure handling, including the returned flag, is left to the view's
                        // showErrorView.
                        return getView().showErrorView(statusCode, msg);
                    }
                });
    }

    /**
     * 转化为Item对象
     *
     * @param data
     * @return
     */
    public GuideOrderBean beanForEntity(GuideOrderRequest.Res data) {
        GuideOrderBean bean = new GuideOrderBean();
        // The item type is derived from the order status and the comment flag through selectState.
        bean.setItemType(selectState(data.status, data.comment));
        bean.name = data.userNick;
        bean.Avatar = data.userAvatar;
        // startDate, endDate and createAt are each multiplied by 1000L, so 1500 becomes 1500000.
        bean.startTime = data.startDate * 1000L;
        bean.endTime = data.endDate * 1000L;
        bean.orderId = data.id;
        bean.price = data.price;
        bean.number = data.number;
        bean.serviceType = data.serviceType;
        bean.totalPrice = data.totalPrice;
        bean.discountPrice = data.discountPrice;
        bean.productName = data.productName;
        bean.createAt = data.createAt * 1000L;
        bean.childType = data.childType;
        bean.guideId = data.guideUserId;
        bean.persons = data.persons;
        // Only the first coupon is used. With no coupons, the id falls back to "0" and the price
        // to 0.
        bean.couponId = data.coupons == null || data.coupons.isEmpty() ? "0" : data.coupons.get(0).couponId;
        bean.couponprice = data.coupons == null || data.coupons.isEmpty() ? 0 : data.coupons.get(0).price;
        bean.checkout = data.checkout;
        bean.userId = data.userId;
        bean.updateAt = data.updateAt;
        return bean;
    }

    /**
     * 状态选择
     *
     * @param typestate
     * @return
     */
    public int selectState(int typestate, int assestate) {
        // Statuses without a case keep the default type 1. Status 1 maps to 0 and 7 maps to 5,
        // while 2, 3, 4 and 6 keep their own number. Status 5 splits on the comment flag: with
        // comment 1 it gives 7, and with any other comment it gives 8.
        int type = 1;
        switch (typestate) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                if (assestate == 1) {
                    type = 7;
                } else {
                    type = 8;
                }
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 5;
                break;
        }
        return type;
    }

    // 请求添加的数据集合
    public void addDate(long userId) {
        // A fresh list is created on each call, so setAddData receives only this page's orders.
        final List<GuideOrderBean> beans = new ArrayList<>();
        GuideOrderRequest.Req reg = new GuideOrderRequest.Req();
        reg.userId = userId;
        reg.updateAt = updateAtCursor;
        reg.size = pageSize;
        ApiUtils.getTouristApi().GuideOrders(reg).bind(getView())
                .execute(new JsonCallback<List<List<GuideOrderRequest.Res>>>() {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull List<List<GuideOrderRequest.Res>> data) {
                        onOrdersAppended(isFromCache, data);
                    }

                    public void onOrdersAppended(boolean isFromCache, @NonNull List<List<GuideOrderRequest.Res>> data) {
                        // An empty or missing page here clears canLoad and ends the loading, and a
                        // missing page also shows a toast.
                        if (data.size() > 0 && data.get(0) != null && data.get(0).size() > 0) {
                            for (GuideOrderRequest.Res item : data.get(0)) {
                                beans.add(beanForEntity(item));
                            }
                            // Advances the cursor so the next addDate starts after this page. A
                            // short page also ends paging, as in refresh.
                            updateAtCursor = beans.get(beans.size() - 1).updateAt;
                            if (beans.size() < pageSize) {
                                canLoad = false;
                            }
                            getView().setAddData(beans);
                        } else {
                            canLoad = false;
                            getView().setAddData(beans);
                            if (data.size() == 0 || data.get(0) == null) {
                                ToastUtils.showToast(WorldApp.getsInstance(), "请求数据出错,请刷新尝试");
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error type, int statusCode, @NonNull String msg) {
                        return getView().showErrorView(statusCode, msg);
                    }
                });
    }

    /**
     * 修改费用弹窗
     *
     * @param data
     */
    public void showMoneyChange(final GuideOrderBean data) {
        // The field starts with the discount price rounded to a whole number, so 199.6 shows as
        // 200, and the cursor is placed at its end.
        double price = data.discountPrice;
        final View view = View.inflate(getView(), R.layout.item_order_changemoneydialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getView()).setView(view).create();
        final EditText edittext = (EditText) view.findViewById(R.id.mEdittext);
        edittext.setText("" + Math.round(price));
        edittext.setSelection(edittext.getText().length());
        //关闭弹窗
        view.findViewById(R.id.mCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //显示键盘
        view.findViewById(R.id.mMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is made focusable and focused before the soft keyboard is forced open,
                // so typed digits go into it.
                edittext.setFocusable(true);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });

        view.findViewById(R.id.mChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double change;
                try {
                    change = Double.valueOf(edittext.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // 空或非法输入按不足200处理
                    change = 0;
                }
                // Anything under 200 keeps the dialog open and shows a toast. A value of 200 or
                // more sends the change, hides the keyboard and closes the dialog.
                if (change < 200) {
                    ToastUtils.showToast(getView(), "输入的价钱不能少于200或为空");
                    return;
                } else {
                    requestChange(data.orderId, change);
                    InputMethodManager imm = (InputMethodManager) getView().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 修改订单的费用
     *
     * @param orderId
     * @param price
     */
    public void requestChange(String orderId, double price) {
        GuideChangeOrderMoneyRequest.Req req = new GuideChangeOrderMoneyRequest.Req();
        req.id = orderId;
        req.price = price;
        // The signed-in account's id is sent along with the order id and the new price.
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().GuideChangeOrderMoney(req).bind(getView()).
                execute(new DialogCallback<List<GuideChangeOrderMoneyRequest.Res>>(getView()) {

                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull List<GuideChangeOrderMoneyRequest.Res> data) {
                        onChangeMoneyDone(isFromCache, data);
                    }

                    public void onChangeMoneyDone(boolean isFromCache, @NonNull List<GuideChangeOrderMoneyRequest.Res>
                            lists) {
                        // Only a non-empty result reloads the list, from the first page, for the
                        // signed-in account's id.
                        if (lists.size() > 0) {
                            refreshDate(AccountMgr.INSTANCE.getAccount().id);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                        // A failure returns false with no handling here.
                        return false;
                    }
                });
    }

    /**
     * 和用户聊天
     *
     * @param userId
     */
    public void ChartWithUser(long userId) {
        // Chat opens only once the callback delivers an ease id.
        AccountMgr.INSTANCE.getEaseIdFromUserId(getView(), userId, new AccountMgr.IGetEaseId() {
            @Override
            public void onGet(String easeId) {
                AccountMgr.INSTANCE.jumpChatDetail(getView(), easeId, false);
            }
        });
    }
}
