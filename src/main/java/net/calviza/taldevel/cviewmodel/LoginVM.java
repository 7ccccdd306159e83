/*
 * Serves several account screens through one view model bound to an ILogin view: registration with
 * an optional avatar upload, login, password reset by SMS code, password change, and a
 * pre-registration phone check. Registration chains into login, and login chains into a user-info
 * request. The first user-info result is copied into AccountMgr's shared account before the view
 * is notified or the main screen for the account type opens. Each password-screen callback tests
 * the type of the view's activity, so when the activity matches no expected type, the success
 * response is dropped.
 */
package net.calviza.taldevel.cviewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.common.frame.AbstractViewModel;
import com.common.frame.base.BaseAppManager;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cui.login.ForgetPswAty;
import net.calviza.taldevel.cui.login.ForgetPswSecondAty;
import net.calviza.taldevel.cui.login.ForgetPswThreeAty;
import net.calviza.taldevel.cui.login.ILogin;
import net.calviza.taldevel.cui.login.ILoginPage;
import net.calviza.taldevel.cui.login.RegisterActivity;
import net.calviza.taldevel.cui.login.UpdatePswAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.user.net.request.CheckRegisterRequest;
import net.calviza.taldevel.user.net.request.CommitForgetPswRequest;
import net.calviza.taldevel.user.net.request.LoginRequest;
import net.calviza.taldevel.user.net.request.RegisterRequest;
import net.calviza.taldevel.user.net.request.SendSmsRequest;
import net.calviza.taldevel.user.net.request.UpdatePswRequest;
import net.calviza.taldevel.user.net.request.UserInfoRequest;
import net.calviza.taldevel.user.ui.activity.MainActivity;

import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

public class LoginVM extends AbstractViewModel<ILogin> {

    /**
     * Status of the last account as reported by AccountMgr, refreshed each time a view binds.
     */
    private IAccountStatus accountStatus;

    @Override
    public void onBindView(@NonNull ILogin view) {
        super.onBindView(view);

        // Read after the base class has handled the binding, once per bound view.
        accountStatus = AccountMgr.INSTANCE.getLastAccountStatus();
    }

    public void register(final String imagePath, final String countryCode, final String mobile, final String nick, final String passwd) {
        // With a local image path, the avatar is uploaded first and registration waits for the
        // upload's success callback, so doRegister never runs if that callback does not fire;
        // without a path, registration starts at once with no image.
        if (imagePath != null) {
            final OSSUtil.IFileCallback fileCallback = new OSSUtil.IFileCallback() {

                @Override
                public void onStatus(OSSUtil.UploadStatus status, @Nullable String errorMessage) {

                }

                @Override
                public void onSuccess(@NonNull Map<String, String> resultMap) {
                    // The upload result map is keyed by local path, so the entry for this path
                    // becomes the img field; a missing key gives null.
                    doRegister(countryCode, resultMap.get(imagePath), mobile, nick, passwd);
                }
            };

            OSSUtil.Instance.uploadFile(OSSUtil.head, fileCallback, imagePath);
        } else {
            doRegister(countryCode, null, mobile, nick, passwd);
        }
    }

    private void doRegister(final String countryCode, final String imagePath, final String mobile, final String nick, final String passwd) {
        RegisterRequest.Req reqBody = new RegisterRequest.Req();
        // Drops the first character of the country code, e.g. "+86" becomes "86"; an empty string
        // throws StringIndexOutOfBoundsException and null throws NullPointerException.
        reqBody.countryCode = countryCode.substring(1, countryCode.length());
        reqBody.img = imagePath;
        reqBody.mobile = mobile;
        reqBody.nick = nick;
        reqBody.passwd = passwd;
        // The sn field is always sent empty.
        reqBody.sn = "";

        ApiUtils.getUserApi().register(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                onRegisterSuccess(isFromCache, (List<RegisterRequest.Res>) resBody);
            }

            public void onRegisterSuccess(boolean isFromCache, @NonNull List<RegisterRequest.Res> resBodyList) {
                // After registration, the same mobile and passwd given to register are used to log
                // in at once, continuing into the login chain below.
                requestNetForLogin(passwd, mobile);
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                // A failed registration is reported to the view only when it implements
                // ILoginPage.
                if (getView() instanceof ILoginPage) {
                    ((ILoginPage) getView()).error();
                }
                return false;
            }
        });
    }

    public void requestNetForLogin(final String passwd, final String mobile) {
        // The phone is stored before sending, so it is kept even when this login fails.
        Hawk.put("loginPhone", mobile);
        LoginRequest.Req reqBody = new LoginRequest.Req();
        reqBody.passwd = passwd;
        reqBody.mobile = mobile;

        ApiUtils.getUserApi().login(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                onLoginResult(isFromCache, (List<LoginRequest.Res>) resBody);
            }

            public void onLoginResult(boolean isFromCache, @NonNull List<LoginRequest.Res> resBodyList) {
                // Only the first response entry supplies the id and sign; an empty list stops with
                // a toast.
                if(resBodyList.size() > 0) {
                    LoginRequest.Res res = resBodyList.get(0);
                    loadUserInfo(res.id, res.sign);
                } else {
                    ToastUtils.showToast(WorldApp.getsInstance(), "登录发生了错误，请重新登录");
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                if (getView() instanceof ILoginPage) {
                    ((ILoginPage) getView()).error();
                }
                return false;
            }
        });
    }

    private void loadUserInfo(final int userId, final String sign) {
        UserInfoRequest.Req reqBody = new UserInfoRequest.Req(userId);
        ApiUtils.getUserApi().getUserInfo(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                handleUserInfoResult(isFromCache, (List<UserInfoRequest.Res>) resBody);
            }

            public void handleUserInfoResult(boolean isFromCache, @NonNull List<UserInfoRequest.Res> resBody) {
                // An empty list ends silently, with no account change and no navigation.
                if(resBody.size() > 0){
                    // 登录成功埋点
                    MobclickAgent.onEvent(getView().getActivity(), "acs03010101");

                    UserInfoRequest.Res res = resBody.get(0);
                    // The shared account is changed in place and saved back, so fields not
                    // assigned here keep their earlier values.
                    Account account = AccountMgr.INSTANCE.getAccount();
                    account.age = res.age;
                    account.sex = res.sex;
                    account.id = res.id;
                    account.mobile = res.mobile;
                    account.nick = res.nick;
                    account.sign = sign;
                    // Type 3 is rewritten as Account.USER_LOGIN; other values pass through and
                    // select the screen in goToMainPage.
                    account.type = res.type == 3 ? Account.USER_LOGIN : res.type;
                    account.img = res.img;
                    account.xgToken = Hawk.get("xgtoken");
                    AccountMgr.INSTANCE.updateAccount(account);

                    // The sign from the login response, not from user info, is stored as the
                    // token.
                    Hawk.put("token", sign);

                    // A type matching AccountMgr's inner account kind only notifies the view, and
                    // only when the view is an ILoginPage; every other case opens the main screen.
                    if ((account.type == Account.USER_LOGIN && AccountMgr.INSTANCE.innerAccount == AccountMgr.AccountType.User)
                            || (account.type == Account.GUIDE_LOGIN && AccountMgr.INSTANCE.innerAccount == AccountMgr.AccountType.Guide)) {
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

    private void goToMainPage(Account account) {
        // Navigation uses the view's activity, while startApp receives the view itself cast to
        // BaseActivity, so the bound ILogin must be a BaseActivity or a ClassCastException follows
        // the screen request.
        BaseAppManager.Instance.clear();
        // A type matching neither constant starts no activity, but startApp is still called.
        if (account.type == Account.USER_LOGIN) {
            getView().getActivity().readyGoThenKill(MainActivity.class);
        } else if (account.type == Account.GUIDE_LOGIN) {
            getView().getActivity().readyGoThenKill(TMainActivity.class);
        }

        AccountMgr.INSTANCE.startApp((BaseActivity) getView());
    }

    /**
     * 忘记密码时获取验证码的请求
     */
    public void requestNetForSendSms(final String phone) {
        SendSmsRequest.Req reqBody = new SendSmsRequest.Req(phone);

        ApiUtils.getUserApi().sendSmsForForgetPsw(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                onSendSmsResult(isFromCache, (List<SendSmsRequest.Res>) resBody);
            }

            public void onSendSmsResult(boolean isFromCache, @NonNull List<SendSmsRequest.Res> resBody) {
                // One request serves two screens: on ForgetPswAty success calls goNext, and on
                // ForgetPswSecondAty it calls resetTime; the checks are independent, and any other
                // activity gets no reaction.
                if(getView().getActivity() instanceof ForgetPswAty) {
                    ((ForgetPswAty) getView().getActivity()).goNext();
                }

                if(getView().getActivity() instanceof ForgetPswSecondAty) {
                    ((ForgetPswSecondAty) getView().getActivity()).resetTime();
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });
    }

    /**
     * 忘记密码时重置密码的请求
     */
    public void requestNetForCommitForForgetPsw(final String phone, final String verificationCode, final String password, final String confirmPassword) {
        // Both password fields are sent as given; this method does not compare password with
        // confirmPassword.
        CommitForgetPswRequest.Req reqBody = new CommitForgetPswRequest.Req(phone, verificationCode, password, confirmPassword);

        ApiUtils.getUserApi().resetPsw(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                onCommitResult(isFromCache, (List<CommitForgetPswRequest.Res>) resBody);
            }

            public void onCommitResult(boolean isFromCache, @NonNull List<CommitForgetPswRequest.Res> resBody) {
                // The analytics event and onResetSuccess fire only when the current activity is
                // ForgetPswThreeAty.
                if(getView().getActivity() instanceof ForgetPswThreeAty) {
                    MobclickAgent.onEvent(getView().getActivity(), "acs030103020101");
                    ((ForgetPswThreeAty) getView().getActivity()).onResetSuccess();
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });
    }

    /**
     * 修改密码的请求
     */
    public void requestNetForUpdatePsw(final String oldPsw, final String newPsw, final String confirmPsw) {
        // The three passwords are sent as given, with no local check that newPsw matches
        // confirmPsw.
        UpdatePswRequest.Req reqBody = new UpdatePswRequest.Req(oldPsw, newPsw, confirmPsw);

        ApiUtils.getUserApi().updatePsw(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                onUpdateResult(isFromCache, (List<UpdatePswRequest.Res>) resBody);
            }

            public void onUpdateResult(boolean isFromCache, @NonNull List<UpdatePswRequest.Res> resBody) {
                // Success is reported only to an UpdatePswAty; from any other activity the
                // response is dropped.
                if(getView().getActivity() instanceof UpdatePswAty) {
                    ((UpdatePswAty) getView().getActivity()).onUpdateSuccess();
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });
    }

    /**
     * 验证注册信息
     */
    public void checkRegister(final String phone) {
        // The phone is captured so that the same number reaches onCheckSuccess.
        CheckRegisterRequest.Req reqBody = new CheckRegisterRequest.Req(phone);

        ApiUtils.getUserApi().checkRegister(reqBody).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object resBody) {
                onCheckResult(isFromCache, (List<CheckRegisterRequest.Res>) resBody);
            }

            public void onCheckResult(boolean isFromCache, @NonNull List<CheckRegisterRequest.Res> resBody) {
                // Only a RegisterActivity is told that the check passed.
                if(getView().getActivity() instanceof RegisterActivity) {
                    ((RegisterActivity) getView().getActivity()).onCheckSuccess(phone);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });
    }
}
