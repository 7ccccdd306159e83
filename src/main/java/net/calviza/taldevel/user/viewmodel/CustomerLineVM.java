/*
 * Sends a new customer line request with a DialogCallback built from the given activity. On
 * success it tells the view, which must be a CustomerLineConfirm, through AddNewLineOk. On failure
 * it hands the code and message to the view's error display and returns that call's result.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.net.request.CustomerLineAddRequest;
import net.calviza.taldevel.user.ui.activity.CustomerLineConfirm;
import net.calviza.taldevel.user.ui.view.ICustomerLine;

import ricky.oknet.utils.Cons;

public class CustomerLineVM extends AbstractViewModel<ICustomerLine> {

    public void addNewCustomerLine(CustomerLineAddRequest.Req req, BaseActivity activity) {
        ApiUtils.getUserApi().addCustomerLine(req).bind(getView()).execute(new DialogCallback<List<CustomerLineAddRequest.Res>>(activity) {
            @Override
            public void onSuccess(boolean b, @NonNull List<CustomerLineAddRequest.Res> o) {
                onAddLineSuccess(b, o);
            }

            // The response list is not read; only the fact of success matters here.
            public void onAddLineSuccess(boolean b, @NonNull List<CustomerLineAddRequest.Res> o) {
                ((CustomerLineConfirm) getView()).AddNewLineOk();
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String msg) {
                return getView().showErrorView(errorCode, msg);
            }
        });
    }
}
