/*
 * Drives the phone-number registration screen. It keeps the submit control in step with the
 * country-code, phone and password fields, then chains three requests. requestNetForRegister
 * checks the input and registers, and its success calls requestNetForLogin with the same encoded
 * password. Login success passes the returned id and sign to fetchUserInfo, which copies the
 * profile into the shared AccountMgr account and stores the sign under the Hawk key "token". It
 * then either hands control back to an ILoginPage or leaves for a main activity through
 * enterMainApp. Each request uses a DialogCallback on the bound fragment's activity.
 */
package net.calviza.taldevel.cviewmodel;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.frame.base.BaseAppManager;
import com.common.util.MD5Utils;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cui.login.ILoginPage;
import net.calviza.taldevel.cui.login.RegisterFrg;
import net.calviza.taldevel.cutils.NewLoginUtils;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.user.net.request.LoginRequest;
import net.calviza.taldevel.user.net.request.RegisterRequest;
import net.calviza.taldevel.user.net.request.UserInfoRequest;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.widget.TextWatcherAdapter;
import net.calviza.taldevel.user.ui.widget.dialog.NewLoginBottonDialog;

import ricky.oknet.utils.Cons;

public class RegisterFrgNewVM extends AbstractViewModel<RegisterFrg> {


    /**
     * Opens the bottom dialog for choosing a country code. The chosen string goes straight into
     * tvArea and the register state is recomputed here, because VM_init puts no text watcher on
     * tvArea.
     */
    public void showArea(final EditText edtUsername,final EditText edtPsw,final TextView tvArea,final TextView tvLogin) {
       final NewLoginBottonDialog newLoginBottomDialog=new NewLoginBottonDialog(getView().getContext());
        newLoginBottomDialog.setIgetChoice(new NewLoginBottonDialog.getChoice() {
            @Override
            public void getChoice(String str) {
                tvArea.setText(str);
                NewLoginUtils.setRegisterState(edtUsername,edtPsw,tvArea,tvLogin);
            }
        });
        newLoginBottomDialog.show();
    }

    /**
     * Adds watchers to the phone and password fields so every edit reruns
     * NewLoginUtils.setRegisterState over all four views. Each call adds another pair of
     * listeners, so calling it twice on the same views doubles the work.
     */
    public void VM_init(final EditText edtUsername,final EditText edtPsw,final TextView tvArea,final TextView tvLogin){
        edtUsername.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                NewLoginUtils.setRegisterState(edtUsername,edtPsw,tvArea,tvLogin);
            }
        });
        edtPsw.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                NewLoginUtils.setRegisterState(edtUsername,edtPsw,tvArea,tvLogin);
            }
        });
    }
    /**
     * 1.注册
     */
    public void requestNetForRegister(TextView tvArea,final EditText edtUsername,final EditText edtPsw) {
        // Checks run in the order country code, phone, password. The first failure shows a toast
        // and returns before any request is built.
        String countCode=tvArea.getText().toString().trim();
        if(TextUtils.isEmpty(countCode)) {
            ToastUtils.showToast(getView().getContext(),"请选择一个国家码");
            return;
        }
       final String phone=edtUsername.getText().toString().trim();
       final   String psw=edtPsw.getText().toString().trim();
        if (Tools.isEmpty(phone)) {
            ToastUtils.showToast(WorldApp.getsInstance(), R.string.newLoginPhone);
            return;
        }
        if (!Tools.isPasswordValid(psw)) {
            ToastUtils.showToast(WorldApp.getsInstance(), R.string.input_effect_password);
            return;
        }
        RegisterRequest.Req req = new RegisterRequest.Req();
        // Strips the plus sign and spaces, so "+ 86" gives "86" and "+852" gives "852".
        req.countryCode=countCode.equals("+ 86")?"86":countCode.replace("+","").trim();
        // Image, nickname and sn go out as empty strings. Only the country code, mobile and
        // encoded password carry user input.
        req.img = "";
        req.mobile = phone;
        req.nick = "";
        // The password is sent only after MD5Utils.encode, and the same encoding is repeated for
        // the follow-up login.
        req.passwd = MD5Utils.encode(psw);
        req.sn = "";
        ApiUtils.getUserApi().register(req).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isCache, @NonNull Object data) {
                List<RegisterRequest.Res> dataList = (List<RegisterRequest.Res>) data;
                onRegisterResult(isCache, dataList);
            }

            public void onRegisterResult(boolean isCache, @NonNull List<RegisterRequest.Res> dataList) {
                // The registration response list is not read; success alone triggers the login.
                // requestNetForLogin expects a password that has already been passed through
                // MD5Utils.encode, not the raw text.
                requestNetForLogin(MD5Utils.encode(psw), phone);

            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String data) {
                // Only an ILoginPage view is notified of the failure; other views get nothing from
                // this override.
                if(RegisterFrgNewVM.this.getView() instanceof ILoginPage)
                {
                    ((ILoginPage) RegisterFrgNewVM.this.getView()).error();
                }
                return false;
            }
        });
    }


    /**
     * 2. 登录
     */
    public void requestNetForLogin(final String passwd, final String mobile) {
        // The phone is saved under "loginPhone" before the request is sent, so it stays stored
        // even if login fails.
        Hawk.put("loginPhone", mobile);
        LoginRequest.Req request = new LoginRequest.Req();
        request.passwd = passwd;
        request.mobile = mobile;
        ApiUtils.getUserApi().login(request).bind(getView())
                .execute(new DialogCallback(getView().getActivity()) {
                    @Override
                    public void onSuccess(boolean isCache, @NonNull Object data) {
                        List<LoginRequest.Res> dataList = (List<LoginRequest.Res>) data;
                        onLoginResult(isCache, dataList);
                    }

                    public void onLoginResult(boolean isCache, @NonNull List<LoginRequest.Res> dataList) {
                        // Only the first response entry is used, and its id and sign feed
                        // fetchUserInfo. An empty list ends the chain with an error toast.
                        if (dataList.size() > 0) {
                            LoginRequest.Res res = dataList.get(0);
                            fetchUserInfo(res.id, res.sign);
                        } else {
                            ToastUtils.showToast(WorldApp.getsInstance(), "登录发生了错误，请重新登录");
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String data) {
                        if(RegisterFrgNewVM.this.getView() instanceof ILoginPage)
                        {
                            ((ILoginPage) RegisterFrgNewVM.this.getView()).error();
                        }
                        return false;
                    }
                });
    }


    private void fetchUserInfo(int id, final String sign) {
        ApiUtils.getUserApi().getUserInfo(new UserInfoRequest.Req(id)).bind(getView())
                .execute(new DialogCallback(getView().getActivity()) {
                    @Override
                    public void onSuccess(boolean isCache, @NonNull Object data) {
                        List<UserInfoRequest.Res> dataList = (List<UserInfoRequest.Res>) data;
                        onUserInfoResult(isCache, dataList);
                    }

                    public void onUserInfoResult(boolean isCache, @NonNull List<UserInfoRequest.Res> dataList) {
                        if (dataList.size() > 0) {
                            MobclickAgent.onEvent(RegisterFrgNewVM.this.getView().getActivity(), "acs03010101");
                            UserInfoRequest.Res res = dataList.get(0);
                            // The shared account object is changed field by field and then saved
                            // through updateAccount.
                            final Account account = AccountMgr.INSTANCE.getAccount();
                            account.age = res.age;
                            account.sex = res.sex;
                            account.id = res.id;
                            account.mobile = res.mobile;
                            account.nick = res.nick;
                            account.sign = sign;
                            account.type = res.type == 3 ? Account.USER_LOGIN : res.type;//此处处理注册游客为普通用户
                            account.img = res.img;
                            account.xgToken = Hawk.get("xgtoken");
                            AccountMgr.INSTANCE.updateAccount(account);
                            // The login sign is kept both on the account and under the Hawk key
                            // "token".
                            Hawk.put("token", sign);

                            // Since && binds tighter than ||, this matches a user account while
                            // the inner type is User, or a guide account while the inner type is
                            // Guide. On a match, the host activity's onLoginSuccess is tried first
                            // when the view is a BaseFragment, then the view's own. If neither is
                            // an ILoginPage, control falls through to enterMainApp.
                            if (account.type == Account.USER_LOGIN && AccountMgr.INSTANCE.innerAccount == AccountMgr.AccountType.User
                                    || account.type == Account.GUIDE_LOGIN && AccountMgr.INSTANCE.innerAccount == AccountMgr.AccountType.Guide) {

                                if (RegisterFrgNewVM.this.getView() instanceof BaseFragment) {
                                    FragmentActivity aty = RegisterFrgNewVM.this.getView().getActivity();
                                    if (aty instanceof ILoginPage) {
                                        ((ILoginPage) aty).onLoginSuccess();
                                        return;
                                    }
                                }
                                if (RegisterFrgNewVM.this.getView() instanceof ILoginPage) {
                                    ((ILoginPage) RegisterFrgNewVM.this.getView()).onLoginSuccess();
                                    return;
                                }
                            }

                            // Reached when the account type does not match the inner account type,
                            // or when no ILoginPage handled the success.
                            enterMainApp(account);
                        }
                    }


                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String data) {
                        // A failed profile fetch does not call error(), unlike the register and
                        // login failures.
                        return false;
                    }
                });
    }

    /**
     * Calls BaseAppManager.Instance.clear() first, then uses readyGoThenKill to open MainActivity
     * for USER_LOGIN or TMainActivity for GUIDE_LOGIN. Any other type opens nothing, yet startApp
     * still runs with the view's context cast to BaseActivity.
     */
    private void enterMainApp(Account account) {
        BaseAppManager.Instance.clear();
        if (account.type == Account.USER_LOGIN) {
            ((BaseActivity) getView().getActivity()).readyGoThenKill(MainActivity.class);
        } else if (account.type == Account.GUIDE_LOGIN) {
            ((BaseActivity) getView().getActivity()).readyGoThenKill(TMainActivity.class);
        }
        AccountMgr.INSTANCE.startApp((BaseActivity) getView().getContext());
    }
}
