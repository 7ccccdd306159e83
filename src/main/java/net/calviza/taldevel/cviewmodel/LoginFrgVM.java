/*
 * Drives a fragment's phone-and-password login form. VM_init restores the last phone number and
 * keeps the login button state in step with both fields, and VM_checkData validates the input and
 * starts the request chain. A successful login request yields an id and sign that feed a user-info
 * request. That result overwrites the shared account held by AccountMgr and stores the sign under
 * the "token" key. Then either an ILoginPage is notified, or the app manager is cleared and the
 * main screen for the account's type opens. The "loginPhone" key in Hawk links the save in
 * requestNetForLogin to the restore in VM_init.
 */
package net.calviza.taldevel.cviewmodel;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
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
import net.calviza.taldevel.cui.login.LoginFrg;
import net.calviza.taldevel.cutils.NewLoginUtils;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.user.net.request.LoginRequest;
import net.calviza.taldevel.user.net.request.UserInfoRequest;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.widget.TextWatcherAdapter;

import ricky.oknet.utils.Cons;

public class LoginFrgVM extends AbstractViewModel<LoginFrg> {

    /**
     * 初始化工作
     */
    public void VM_init(final EditText phoneEdit, final EditText passwordEdit, final TextView loginButton) {
        // Fills the phone field with the number saved by the last login attempt; the text is set
        // before the watchers are attached, so this restore does not trigger setLoginState.
        phoneEdit.setText((String) Hawk.get("loginPhone"));
        // Puts the cursor after the restored text, e.g. at index 11 for an 11-digit number.
        phoneEdit.setSelection(phoneEdit.length());

        // Both fields share the same watcher body, so an edit to either one recomputes the button
        // state from the current contents of both.
        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                NewLoginUtils.setLoginState(phoneEdit, passwordEdit, loginButton);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                NewLoginUtils.setLoginState(phoneEdit, passwordEdit, loginButton);
            }
        });
    }

    /**
     * 验证登陆信息
     */
    public void VM_checkData(EditText phoneEdit, EditText passwordEdit) {
        // The analytics event is recorded on every submit, before validation, so rejected attempts
        // are counted too.
        MobclickAgent.onEvent(getView().getContext(), "ac030101");
        // Leading and trailing spaces are dropped from both inputs; a field of only spaces counts
        // as empty.
        String mobile = phoneEdit.getText().toString().trim();
        String passwd = passwordEdit.getText().toString().trim();

        if (Tools.isEmpty(mobile)) {
            ToastUtils.showToast(WorldApp.getsInstance(), R.string.newLoginPhone);
            return;
        }
        // The password is checked only after the phone passes; each failed check shows one toast
        // and sends no request.
        if (!Tools.isPasswordValid(passwd)) {
            ToastUtils.showToast(WorldApp.getsInstance(), R.string.input_effect_password);
            return;
        }

        // Only the encoded form of the password leaves this method, because requestNetForLogin
        // sends whatever string it is given.
        requestNetForLogin(MD5Utils.encode(passwd), mobile);
    }

    /**
     * 登录请求
     */
    public void requestNetForLogin(final String passwd, final String mobile) {
        // The phone is saved before the request is sent, so VM_init restores it even when the
        // login fails.
        Hawk.put("loginPhone", mobile);
        LoginRequest.Req reqBody = new LoginRequest.Req();
        reqBody.passwd = passwd;
        reqBody.mobile = mobile;

        ApiUtils.getUserApi().login(reqBody).bind(getView())
                .execute(new DialogCallback(getView().getActivity()) {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                        handleLoginResult(isFromCache, (List<LoginRequest.Res>) resBody);
                    }

                    public void handleLoginResult(boolean isFromCache, @NonNull List<LoginRequest.Res> resBodyList) {
                        // Only the first entry of the response list supplies the id and sign; an
                        // empty list ends the flow with a toast.
                        if(resBodyList.size() > 0) {
                            LoginRequest.Res res = resBodyList.get(0);
                            loadUserInfo(res.id, res.sign);
                        } else {
                            ToastUtils.showToast(WorldApp.getsInstance(), "登录发生了错误，请重新登录");
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        // The fragment is told about the failure only when it implements
                        // ILoginPage.
                        if (getView() instanceof ILoginPage) {
                            ((ILoginPage) getView()).error();
                        }
                        return false;
                    }
                });
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(final int userId, final String sign) {
        final UserInfoRequest.Req reqBody = new UserInfoRequest.Req(userId);
        ApiUtils.getUserApi().getUserInfo(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                handleUserInfoResult(isFromCache, (List<UserInfoRequest.Res>) resBody);
            }

            public void handleUserInfoResult(boolean isFromCache, @NonNull List<UserInfoRequest.Res> resBody) {
                // An empty user-info list ends the flow silently, with no toast, no account update
                // and no navigation.
                if(resBody.size() > 0) {
                    // 登录成功埋点
                    MobclickAgent.onEvent(getView().getActivity(), "acs03010101");

                    UserInfoRequest.Res res = resBody.get(0);
                    // The existing account object from AccountMgr is changed in place and written
                    // back, so fields not set here keep their previous values.
                    Account account = AccountMgr.INSTANCE.getAccount();
                    account.age = res.age;
                    account.sex = res.sex;
                    account.id = res.id;
                    account.mobile = res.mobile;
                    account.nick = res.nick;
                    account.sign = sign;
                    // A type of 3 is stored as Account.USER_LOGIN; every other value is copied
                    // unchanged and decides the navigation below.
                    account.type = res.type == 3 ? Account.USER_LOGIN : res.type;
                    account.img = res.img;
                    // The token stored separately under "xgtoken" is attached to the account on
                    // each login.
                    account.xgToken = Hawk.get("xgtoken");
                    AccountMgr.INSTANCE.updateAccount(account);

                    Hawk.put("token", sign);

                    // When the logged-in type matches the app's inner account kind, an ILoginPage
                    // is notified and navigation is skipped; otherwise, or when no ILoginPage is
                    // found, goToMainPage runs.
                    if ((account.type == Account.USER_LOGIN && AccountMgr.INSTANCE.innerAccount == AccountMgr.AccountType.User)
                            || (account.type == Account.GUIDE_LOGIN && AccountMgr.INSTANCE.innerAccount == AccountMgr.AccountType.Guide)) {
                        // The hosting activity takes precedence: if it is an ILoginPage, only it
                        // is notified, and the fragment itself is tried only after that.
                        if (getView() instanceof BaseFragment) {
                            FragmentActivity activity = getView().getActivity();
                            if (activity instanceof ILoginPage) {
                                ((ILoginPage) activity).onLoginSuccess();
                                return;
                            }
                        }
                        if (getView() instanceof ILoginPage) {
                            ((ILoginPage) getView()).onLoginSuccess();
                            return;
                        }
                    }

                    goToMainPage(account);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });
    }

    /**
     * 去主页
     */
    private void goToMainPage(Account account) {
        // The app manager is cleared before the new main activity is requested; the view's context
        // must be a BaseActivity, or the casts below throw ClassCastException.
        BaseAppManager.Instance.clear();
        if (account.type == Account.USER_LOGIN) {
            ((BaseActivity) getView().getContext()).readyGoThenKill(MainActivity.class);
        } else if (account.type == Account.GUIDE_LOGIN) {
            ((BaseActivity) getView().getContext()).readyGoThenKill(TMainActivity.class);
        }
        // startApp runs even when the type matches neither constant, in which case no activity is
        // started.
        AccountMgr.INSTANCE.startApp((BaseActivity) getView().getContext());
    }
}
