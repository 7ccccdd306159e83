/*
 * Runs the refund flow for an order screen. getUnSubscribeMoney asks the server for the refundable
 * amount and passes the first result's price to the activity. showUnSubscribeDialog asks the user
 * to confirm, and only its positive button goes on to UnSubscribe. UnSubscribe sends the request
 * and, on success, broadcasts an order-update event and closes the activity. Every result arrives
 * in a callback and reaches the screen through getView().
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.UserQueryMoney;
import net.calviza.taldevel.user.net.request.UserUnSubscribeRequest;
import net.calviza.taldevel.user.ui.activity.UnSubscribeAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

public class UnSubscribeVM extends AbstractViewModel<UnSubscribeAty> {

    public void getUnSubscribeMoney(String disOrderId, long userId) {
        UserQueryMoney.Req req = new UserQueryMoney.Req();
        req.id = disOrderId;
        req.userId = userId;
        ApiUtils.getUserApi().userUnSubscribeMoney(req).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean cacheValid, @NonNull Object data) {
                handleUnSubscribeMoney(cacheValid, (List<UserQueryMoney.Res>) data);
            }

            public void handleUnSubscribeMoney(boolean cacheValid, @NonNull List<UserQueryMoney.Res> data) {
                // An empty list is ignored, so RefundMoney is not called and the view keeps what
                // it showed before. With several entries, only the first price is used.
                if (data.size() > 0) {
                    UnSubscribeVM.this.getView().RefundMoney(data.get(0).disOrderPrice);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errno, @NonNull String errmsg) {
                return false;
            }
        });
    }

    /**
     * The dialog is final so both click listeners can dismiss it. The three arguments are captured
     * and passed unchanged to UnSubscribe only when the user taps the positive button. The
     * negative button just closes the dialog.
     */
    public void showUnSubscribeDialog(final String reason, final long userId, final String id) {
        final MaterialDialog dialog = new MaterialDialog(getView());
        // The message warns that unsubscribing an order that is already paid may deduct an amount.
        dialog.setMessage("退订已付款订单,可能需要扣除一定的金额哦")
                .setTitle("提示").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so it is gone before the
                // network call begins.
                dialog.dismiss();
                UnSubscribe(reason, userId, id);
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void UnSubscribe(String reason, long userId, String id) {
        UserUnSubscribeRequest.Req req = new UserUnSubscribeRequest.Req();
        req.id = id;
        req.reason = reason;
        req.userId = userId;
        ApiUtils.getUserApi().userUnSubscribe(req).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean cacheValid, @NonNull Object data) {
                handleUnSubscribeResult(cacheValid, (List<UserUnSubscribeRequest.Res>) data);
            }

            public void handleUnSubscribeResult(boolean cacheValid, @NonNull List<UserUnSubscribeRequest.Res> data) {
                // Posts the string "update" under the tag UserOrderUpdate, so subscribers
                // registered for that tag receive it before the activity finishes. The response
                // list's content is not read.
                EventBus.getDefault().post("update", "UserOrderUpdate");
                UnSubscribeVM.this.getView().finish();
            }

            @Override
            public boolean onFailure(Cons.Error error, int errno, @NonNull String errmsg) {
                return false;
            }
        });
    }
}
