/*
 * Sends the two server calls the payment screen needs: marking an id as paid, and claiming the
 * coupon after a successful share. Each builds a request carrying the current account's user id
 * and runs it bound to the view. The success handlers only cast the result, and the failure
 * handlers return false.
 */
package net.calviza.taldevel.wxapi;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.PaySucShareRequest;
import net.calviza.taldevel.user.net.request.UserPayChangeStateRequest;

import ricky.oknet.utils.Cons;

public class WXPayEntryVM extends AbstractViewModel<WXPayEntryActivity> {
    public void payOk(String id) {
        UserPayChangeStateRequest.Req changeStateRequest = new UserPayChangeStateRequest.Req();
        // On the success paths the activity passes the id with any order_ or hotel_ prefix already
        // removed; status is fixed at 1 for every call.
        changeStateRequest.id = id;
        changeStateRequest.status = 1;
        changeStateRequest.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().userChangeState(changeStateRequest).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean b, @NonNull Object o) {
                // The response body is cast to a list of Res; a body of another type would throw
                // ClassCastException here.
                onPayResult(b, ((List<UserPayChangeStateRequest.Res>) o));
            }

            public void onPayResult(boolean success, @NonNull List<UserPayChangeStateRequest.Res> Res) {

            }

            @Override
            public boolean onFailure(Cons.Error error, int i, @NonNull String s) {
                return false;
            }
        });
    }
    public void payShareOkCoupon(String busId){
        PaySucShareRequest.Req areq=new PaySucShareRequest.Req();
        areq.busId=busId;
        areq.userId= AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().PaySucShare(areq).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean b, @NonNull Object o) {
                // The coupon response is cast to String before it is passed on.
                onShareResult(b,(String) o);
            }

            public void onShareResult(boolean success,@NonNull String s){

            }

            @Override
            public boolean onFailure(Cons.Error error, int i, @NonNull String s) {
                return false;
            }
        });
    }
}
