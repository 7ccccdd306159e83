/*
 * Backs the password-recovery activity. VM_init wires all three input fields to
 * NewLoginUtils.setRetrieveState so the submit control follows their contents.
 * requestNetForSendSms asks for a recovery SMS for a phone number, and
 * requestNetForCommitForForgetPsw submits the phone, SMS code and new password. Both requests pass
 * the bound activity itself to DialogCallback. A successful reset logs an analytics event, shows a
 * toast and finishes the activity, while the SMS success handler and both failure handlers add no
 * handling.
 */
package net.calviza.taldevel.cviewmodel;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.MD5Utils;
import com.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cui.login.RetrievePswAty;
import net.calviza.taldevel.cutils.NewLoginUtils;
import net.calviza.taldevel.user.net.request.CommitForgetPswRequest;
import net.calviza.taldevel.user.net.request.SendSmsRequest;
import net.calviza.taldevel.user.ui.widget.TextWatcherAdapter;

import ricky.oknet.utils.Cons;

public class RetrievePswAtyVM extends AbstractViewModel<RetrievePswAty> {

    /**
     * Every edit in any of the three fields reruns the state check over all four views. Each call
     * adds a new set of listeners.
     */
    public void VM_init(final EditText edtPhone, final EditText edtSms, final EditText edtPsw, final TextView tvLogin) {
        edtPhone.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                NewLoginUtils.setRetrieveState(edtPhone,edtSms,edtPsw,tvLogin);
            }
        });
        edtSms.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                NewLoginUtils.setRetrieveState(edtPhone,edtSms,edtPsw,tvLogin);
            }
        });
        edtPsw.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                NewLoginUtils.setRetrieveState(edtPhone,edtSms,edtPsw,tvLogin);
            }
        });



    }

    /**
     * No input checks happen here, so the trimmed values are sent as typed.
     */
    public void requestNetForCommitForForgetPsw(EditText edtPhone, EditText edtSms, EditText edtPsw) {
        String phone = edtPhone.getText().toString().trim();
        String sms = edtSms.getText().toString().trim();
        String psw = edtPsw.getText().toString().trim();
        // The encoded password fills both of the last two constructor arguments, so the two always
        // match.
        CommitForgetPswRequest.Req request = new CommitForgetPswRequest.Req(phone, sms, MD5Utils.encode(psw), MD5Utils.encode(psw));
        ApiUtils.getUserApi().resetPsw(request).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean isCache, @NonNull Object data) {
                List<CommitForgetPswRequest.Res> dataList = (List<CommitForgetPswRequest.Res>) data;
                onPasswordReset(isCache, dataList);
            }

            public void onPasswordReset(boolean isCache, @NonNull List<CommitForgetPswRequest.Res> dataList) {
                MobclickAgent.onEvent(RetrievePswAtyVM.this.getView(), "acs030103020101");
                ToastUtils.showToast(WorldApp.getsInstance(),"密码重置成功");
                RetrievePswAtyVM.this.getView().finish();

            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String data) {
                return false;
            }
        });
    }

    public void requestNetForSendSms(String phone) {
        ApiUtils.getUserApi().sendSmsForForgetPsw(new SendSmsRequest.Req(phone)).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean isCache, @NonNull Object data) {
                List<SendSmsRequest.Res> dataList = (List<SendSmsRequest.Res>) data;
                onSmsSent(isCache, dataList);
            }

            // A sent SMS triggers no follow-up here, and the response list is ignored.
            public void onSmsSent(boolean isCache, @NonNull List<SendSmsRequest.Res> dataList) {

            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String data) {
                return false;
            }
        });
    }
}
