/*
 * Keeps one shared account state for the app. The account record lives in Hawk storage under
 * "account", and the fields currentStatus and lastStatus hold the IAccountStatus strategy that
 * matches its type, taken from the AccountType constants. Until init runs, both fields are null,
 * and getCurrentAccountType would then report Guide. updateAccount is the only place here that
 * writes the stored record; it also refreshes currentStatus, mirrors the chat profile into DBUtil
 * and posts an "AccountChange" event. The network helpers fetch user info, chat credentials and
 * portrait state and feed the results back through updateAccount, while the jumpTarget family runs
 * LoginUtil's check before delegating to the current strategy.
 */
package net.calviza.taldevel.caccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.common.frame.base.BaseAppManager;
import com.common.util.DensityUtil;
import com.common.util.ImagePickerUtil;
import com.common.util.ImageUtil;
import com.common.util.L;
import com.common.util.SystemTool;
import com.common.util.ThreadUtil;
import com.common.util.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.db.DBUtil;
import com.hyphenate.easeui.db.EaseAccountInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.mcxiaoke.packer.helper.PackerNg;
import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.caccount.status.GuideLoginedState;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.caccount.status.LogoutState;
import net.calviza.taldevel.caccount.status.UserLoginedState;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.PortraitAty;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.cutils.AutoUpdateUtils;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.cutils.easemob.EASEHelper;
import net.calviza.taldevel.cutils.easemob.EaseMobUtil;
import net.calviza.taldevel.cutils.easemob.db.DemoDBManager;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.cutils.push.table.NotifyPushTable;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartBroadCastReceiverService;
import net.calviza.taldevel.guide.ui.activity.GuideHelpAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.user.model.UpdateAccountBean;
import net.calviza.taldevel.user.net.request.BindTokenRequest;
import net.calviza.taldevel.user.net.request.CheckProtraitRequest;
import net.calviza.taldevel.user.net.request.GetEaseInfoFromIdRequest;
import net.calviza.taldevel.user.net.request.GetHxIdRequest;
import net.calviza.taldevel.user.net.request.GetServerIdRequest;
import net.calviza.taldevel.user.net.request.UpdateInfoRequest;
import net.calviza.taldevel.user.net.request.UserInfoRequest;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.activity.UserHelpAty;

import org.simple.eventbus.EventBus;

import ricky.oknet.OkHttpUtils;
import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

/**
 * A single-constant enum, so INSTANCE is the one shared manager. It also implements
 * IAccountStatus, passing each jump call to currentStatus once the login check succeeds.
 */
public enum AccountMgr implements IAccountStatus{
    INSTANCE;

    /**
     * Compared by identity against AccountType.getAccountStatus(). This works because each
     * AccountType constant holds one fixed strategy instance.
     */
    private IAccountStatus currentStatus;
    /**
     * Set from storage by init. After that, only updateAccount changes it, and only when the new
     * type is user or guide, so logging out leaves the previous signed-in type in place.
     */
    private IAccountStatus lastStatus;

    /**
     * Null until startApp runs from MainActivity or TMainActivity. setRedPoint treats any value
     * other than User, null included, as the non-user tab layout.
     */
    public AccountType innerAccount;

    /**
     * Maps currentStatus back by identity. Anything that is neither the logout nor the user
     * instance, null included, is reported as Guide.
     */
    public AccountType getCurrentAccountType() {
        return currentStatus == AccountType.Logout.getAccountStatus() ? AccountType.Logout :
            currentStatus == AccountType.User.getAccountStatus() ? AccountType.User : AccountType.Guide;
    }

    /**
     * Same identity mapping, applied to lastStatus. A null lastStatus is also reported as Guide.
     */
    public AccountType getLastAccountType() {
        return lastStatus == AccountType.Logout.getAccountStatus() ? AccountType.Logout :
                lastStatus == AccountType.User.getAccountStatus() ? AccountType.User : AccountType.Guide;
    }

    /**
     * Reads the stored account, or a new empty Account when none is stored, and sets both status
     * fields to the strategy for its type.
     */
    public void init() {
        Account acc = getAccount();
        currentStatus = typeToAccountStatus(acc.type);
        lastStatus = typeToAccountStatus(acc.type);
    }

    /**
     * Any code other than the three Account constants maps to the logout strategy, the same as
     * Account.Logout.
     */
    public IAccountStatus typeToAccountStatus(int type) {
        return type == Account.Logout ?  AccountType.Logout.getAccountStatus() :
                type == Account.USER_LOGIN ?  AccountType.User.getAccountStatus() :
                        type == Account.GUIDE_LOGIN ? AccountType.Guide.getAccountStatus() :
                                AccountType.Logout.getAccountStatus();
    }

    /**
     * 保存账户，传入null时退出登录
     */
    public void updateAccount(@Nullable Account account) {
        // Stored first, so the getAccount calls below already see the new record. With null they
        // get a new empty Account, so the chat profile saved below is built from that empty
        // object's fields.
        Hawk.put("account", account);
        // A null account is treated as the Logout type.
        currentStatus = typeToAccountStatus(account == null ? Account.Logout : account.type);
        if (account == null) {
            // Logs the chat client out. Only success reposts the unread count; errors and progress
            // are ignored.
            EASEHelper.getInstance().logout(false, new EMCallBack() {//退出
                @Override
                public void onSuccess() {
                    EaseMobUtil.Instance.postNewMessage();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            // The saved push records and the stored "token" are cleared together with the account.
            PushDBUtil.X.resetAll();
            Hawk.put("token", null);
        }
        // lastStatus moves only for user or guide types, so it keeps the last signed-in type after
        // a logout.
        if (account != null && (account.type == Account.USER_LOGIN || account.type == Account.GUIDE_LOGIN)) lastStatus = account.type == Account.USER_LOGIN ? AccountType.User.getAccountStatus() : AccountType.Guide.getAccountStatus();
        // Mirrors the current account's chat id, nick and image into the easeui account table
        // through DBUtil.
        EaseAccountInfo info = new EaseAccountInfo();
        info.setEaseId(getAccount().Hxid);
        info.setNick(getAccount().nick);
        info.setHead(getAccount().img);
        DBUtil.X.saveAccount(info);
        // Posted last, tagged "AccountChange", carrying the account type as it is after this
        // update.
        EventBus.getDefault().post(getCurrentAccountType(), "AccountChange");
    }

    public IAccountStatus getAccountStatus() {
        return currentStatus;
    }

    @Deprecated
    public IAccountStatus getLastAccountStatus() {
        return lastStatus;
    }

    @NonNull
    public Account getAccount() {
        // Never returns null: a missing record gives a new Account that is not stored. Changes to
        // the returned object are kept only if it is passed to updateAccount.
        Account account = Hawk.get("account");
        return account == null ? new Account() : account;
    }

    public void startHomePage(BaseActivity activity) {
        // Logged-out and user sessions both open MainActivity; any other status goes to
        // TMainActivity.
        if (currentStatus == AccountType.Logout.getAccountStatus() || currentStatus == AccountType.User.getAccountStatus()) {
            activity.readyGo(MainActivity.class);
        } else {
            activity.readyGo(TMainActivity.class);
        }
    }

    /**
     * 退出
     */
    public void logout(Context context, String errtip) {
        // Clears the account state first, then opens the login screen. NEW_TASK allows a
        // non-activity context to start it, and a non-empty errtip is passed as the "tip" extra.
        INSTANCE.updateAccount(null);
        Intent it = new Intent(context, NewLoginAty.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(errtip)) {
            Bundle bundle = new Bundle();
            bundle.putString("tip", errtip);
            it.putExtras(bundle);
        }
        context.startActivity(it);
    }

    public void asyncUpdateAccount(final boolean showToast, final Runnable... callbacks) {//更新账户信息
        // Does nothing when logged out. Failures are only answered by returning true from
        // onFailure.
        if (currentStatus != AccountType.Logout.getAccountStatus()) {
            ApiUtils.getUserApi().getUserInfo(new UserInfoRequest.Req(getAccount().id))
                    .execute(new JsonCallback() {
                        @Override
                        public void onSuccess(boolean isFromCache, @NonNull Object json) {
                            applyUserInfo(isFromCache, (List<UserInfoRequest.Res>) json);
                        }

                        public void applyUserInfo(boolean isFromCache, @NonNull List<UserInfoRequest.Res> ress) {
                            if (ress.size() > 0) {
                                UserInfoRequest.Res res = ress.get(0);
                                Account account = getAccount();
                                int oldType = account.type;
                                // Fields are copied only when the response id equals the stored
                                // id, so a reply for a different account changes nothing. The
                                // callback below still runs in that case.
                                if (account.id == res.id) {
                                    account.age = res.age;
                                    account.sex = res.sex;
                                    account.id = res.id;
                                    account.mobile = res.mobile;
                                    account.nick = res.nick;
                                    // Server type 3 is stored as USER_LOGIN; any other code is
                                    // stored unchanged.
                                    account.type = res.type == 3 ? Account.USER_LOGIN : res.type;
                                    account.img = res.img;
                                    INSTANCE.updateAccount(account);
                                    // With showToast set and the type changed, the user is asked
                                    // to restart and BaseAppManager.Instance.clear() is called.
                                    if (showToast && oldType != account.type) {
                                        ToastUtils.showToast(WorldApp.getsInstance(), "账户类型有变化，请重启应用");
                                        BaseAppManager.Instance.clear();
                                    }
                                }
                                // Only the first callback runs, and only when exactly one was
                                // passed and the response list is non-empty.
                                if (callbacks.length == 1) {
                                    callbacks[0].run();
                                }
                            }
                        }

                        @Override
                        public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Synchronized on the enum instance. Without a stored chat id, it schedules the credential
     * request one second later through ThreadUtil's UI-thread runner, then stores the result and
     * logs in. With a stored id, it logs in at once. The server-id request below is sent in every
     * state, logged out included.
     */
    public synchronized void getHxInfo() {//异步获取环信Id
        if (currentStatus != AccountType.Logout.getAccountStatus()) {
            if (TextUtils.isEmpty(getAccount().Hxid)) {
                ThreadUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.getUserApi().getHxInfo(new GetHxIdRequest.Req()).execute(new JsonCallback() {
                            @Override
                            public void onSuccess(boolean isFromCache, @NonNull Object json) {
                                applyHxInfo(isFromCache, (List<GetHxIdRequest.Res>) json);
                            }

                            public void applyHxInfo(boolean isFromCache, @NonNull List<GetHxIdRequest.Res> ress) {
                                if (ress.size() > 0) {
                                    GetHxIdRequest.Res res = ress.get(0);
                                    // Both name and password must be non-empty; otherwise nothing
                                    // is stored and no login is attempted.
                                    if (res != null && !TextUtils.isEmpty(res.loginName) && !TextUtils.isEmpty(res.loginPwd)) {
                                        Account acc = INSTANCE.getAccount();
                                        acc.Hxid = res.loginName;
                                        acc.HxPsw = res.loginPwd;
                                        INSTANCE.updateAccount(acc);
                                        loginEase();
                                    }
                                }
                            }

                            @Override
                            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                                return true;
                            }
                        });
                    }
                }, 1000);
            } else {
                loginEase();
            }
        }
        // Stores the returned name under "messgae_xiaoer" and saves its profile to DBUtil. When
        // nick is empty, the profile uses the fixed default nick.
        ApiUtils.getUserApi().getServerId().execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object json) {
                applyServerInfo(isFromCache, (List<GetServerIdRequest.Res>) json);
            }

            public void applyServerInfo(boolean isFromCache, @NonNull List<GetServerIdRequest.Res> ress) {
                GetServerIdRequest.Res res = ress.get(0);
                // An empty loginName leaves both the stored name and the DBUtil profile untouched.
                if (!TextUtils.isEmpty(res.loginName)) {
                    Hawk.put("messgae_xiaoer", res.loginName);
                    EaseAccountInfo info = new EaseAccountInfo();
                    info.setEaseId(res.loginName);
                    info.setNick(TextUtils.isEmpty(res.nick) ? "小二" : res.nick);
                    info.setHead(res.img);
                    DBUtil.X.saveAccount(info);
                    L.d("xiaoer:", res.loginName);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                return true;
            }
        });
    }

    /**
     * Returns the name saved by getHxInfo, or the built-in default until one has been saved.
     */
    public String getServerId() {
        return Hawk.get("messgae_xiaoer", "ztxt34461");
    }

    /**
     * If the chat client already has a session, this only reposts the unread count and syncs the
     * profile. Otherwise it closes the DemoDBManager database, sets the current user name and logs
     * in with the stored id and password.
     */
    private void loginEase() {
        if (isEaseLoggedIn()) {//如果环信已经登录，不需再登录环信
            EaseMobUtil.Instance.postNewMessage();
            syncEaseProfile();
        }
        else {
            DemoDBManager.getInstance().closeDB();
            EASEHelper.getInstance().setCurrentUserName(getAccount().Hxid);
            EMClient.getInstance().login(getAccount().Hxid, getAccount().HxPsw,new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    L.d("AccountMgr", "环信登录成功");
                    // After login, groups and conversations are loaded and the nick is pushed,
                    // then the unread count is reposted and the profile synced. Login errors are
                    // only logged.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    EMClient.getInstance().updateCurrentUserNick(INSTANCE.getAccount().nick);//更新昵称
                    EaseMobUtil.Instance.postNewMessage();
                    syncEaseProfile();
                }

                @Override
                public void onError(int code, String message) {
                    L.d("AccountMgr", "环信登录失败：code:" + code + " message:" + message);
                }

                @Override
                public void onProgress(int progress, String status) {//登录状态变更时回调，暂时不做处理

                }
            });
        }
    }

    /**
     * Runs on its own thread, in this order: it sets the nick, uploads an avatar built from the
     * account's img URL, then requests the current user info.
     */
    private void syncEaseProfile() {
        new Thread(new Runnable() {
            public void run() {
                EASEHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(INSTANCE.getAccount().nick);
                EASEHelper.getInstance().getUserProfileManager().uploadUserAvatar(SystemTool.getImageFromURL(ImageUtil.getFuckUrl(INSTANCE.getAccount().img)));
                EASEHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }
        }).start();
    }

    public void bindToken() {
        // Runs only when not logged out and a "xgtoken" value is stored.
        if (currentStatus != AccountType.Logout.getAccountStatus() && Hawk.get("xgtoken") != null) {
            ApiUtils.getUserApi().bindPushToken(new BindTokenRequest.Req()).execute(new JsonCallback() {
                @Override
                public void onSuccess(boolean isFromCache, @NonNull Object json) {
                    applyBindResult(isFromCache, (List<BindTokenRequest.Res>) json);
                }

                public void applyBindResult(boolean isFromCache,  @NonNull List<BindTokenRequest.Res> ress) {
                    L.d("account", "bind xinGe token success");
                }

                @Override
                public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                    return true;
                }
            });
            // Set right after the request is sent, without waiting for its reply: "tag_user" for
            // users and "tag_guide" for any other signed-in state.
            XGPushManager.setTag(WorldApp.getsInstance(), currentStatus == AccountType.User.getAccountStatus() ? "tag_user" : "tag_guide");
        }
    }

    /**
     * 是否已经登录环信
     */
    public boolean isEaseLoggedIn() {
        return EASEHelper.getInstance().isLoggedIn();
    }

    /**
     * 如push为null，取已保存的push进行刷新
     * 刷新推送，会发送一个推送消息的通知
     * @param push 可为空
     * @param isRefreshDot push为null时，传入true会清除已保存push的新消息标记
     */
    @Deprecated
    public void postNewPushForXinGe(@Nullable NotifyPushTable push, boolean... isRefreshDot) {
        // With null, the saved push (or a new one) is reused. A single true flag clears its
        // isNewPush; any other flag count leaves it as it is.
        if (push == null) {
            push = Hawk.get("message_push") != null ? (NotifyPushTable)Hawk.get("message_push") : new NotifyPushTable();
            if (isRefreshDot.length == 1 && isRefreshDot[0] == true)
                push.isNewPush = false;
        }
        // In both cases the push is saved under "message_push" and posted with the tag
        // "PushMessage".
        Hawk.put("message_push", push);
        EventBus.getDefault().post(push, "PushMessage");
    }

    public void getEaseIdFromUserId(final BaseActivity activity, long userId, final IGetEaseId caller) {
        // Uses a DialogCallback tied to the activity. The returned profile is saved to DBUtil even
        // when its id is empty. The caller is told only about a non-empty id and is skipped when
        // it is null. onFailure returns false here, unlike the handlers above that return true.
        ApiUtils.getUserApi().getEaseIdFromUserId(new GetEaseInfoFromIdRequest.Req(userId)).execute(new DialogCallback(activity) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object json) {
                applyEaseInfo(isFromCache, (List<GetEaseInfoFromIdRequest.Res>) json);
            }

            public void applyEaseInfo(boolean isFromCache, @NonNull List<GetEaseInfoFromIdRequest.Res> ress) {
                if (ress.size() > 0) {
                    final GetEaseInfoFromIdRequest.Res res = ress.get(0);
                    EaseAccountInfo info = new EaseAccountInfo();
                    info.setEaseId(res.loginName);
                    info.setNick(res.nick);
                    info.setHead(res.img);
                    DBUtil.X.saveAccount(info);
                    final String easeId = res.loginName;
                    if (!TextUtils.isEmpty(easeId) && caller != null) {
                        caller.onGet(easeId);
                    }
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                return false;
            }
        });
    }

    /**
     * 应用启动时调用
     * @param nativePush 可为空
     */
    public void startApp(final BaseActivity activity, boolean ... nativePush) {
        // innerAccount follows the hosting activity and keeps its old value for any other
        // activity. setRedPoint uses it to choose tab positions, so it is set before the unread
        // count is posted below.
        if (activity instanceof MainActivity)
            INSTANCE.innerAccount = AccountType.User;
        else if (activity instanceof TMainActivity)
            INSTANCE.innerAccount = AccountType.Guide;
        // Chat login, push-token binding, the unread count post and the account refresh (with the
        // restart prompt enabled) run on every call.
        getHxInfo();
        bindToken();

        EaseMobUtil.Instance.postNewMessage();
        asyncUpdateAccount(true);
        // The extra start-up work runs only when exactly one flag is passed and it is true. The
        // update check is posted 500 ms later on OkHttp's delivery handler.
        if (nativePush != null && nativePush.length == 1 && nativePush[0]) {
            GoSmartBroadCastReceiverService.startService(activity);
            OkHttpUtils.getInstance().getDelivery().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AutoUpdateUtils.I.startAutoUpdate(activity, false);
                }
            }, 500);
            // The portrait check runs only for a user whose stored account does not have
            // isPortraitComplete set.
            if (isShowPortrait())
                checkPortrait(activity);
            CurrencyUtils.I.init();
        }
    }

    /**
     * 应用停止前调用
     */
    public void stopApp(BaseActivity activity) {
        // Stops the same service that startApp starts when its flag is set.
        GoSmartBroadCastReceiverService.stopService(activity);
    }


    public boolean isFirstStartApp(Context context) {
        // -1 means no version has been saved yet. For example, a stored 12 with an installed code
        // of 13 gives true, and the result stays true until updateFirstStartFlag saves the
        // installed code.
        final int storedVersion = Hawk.get("cur_appVersion", -1);
        return storedVersion == -1 || storedVersion < SystemTool.getAppVersionCode(context);
    }

    public void updateFirstStartFlag(Context context) {
        Hawk.put("cur_appVersion", SystemTool.getAppVersionCode(context));
    }

    /**
     * 更新账户信息
     */
    public void updateAccountInfo(final BaseFragment fragment, ImagePickerUtil imagePickerUtil, final UpdateAccountBean accountBean, final IUpdateAccount callback) {
        // Crops to a square and takes the first picked image. It shows a spinner that cannot be
        // dismissed by touching outside, uploads the file to OSS, then sends the uploaded result
        // found under the local path to the server.
        imagePickerUtil.startImagePicker(fragment, ImagePickerUtil.CorpMode.Square, new ImagePickerUtil.IResult() {
            @Override
            public void onResult(@NonNull ArrayList<ImageItem> list) {
                final String path = list.get(0).path;
                accountBean.head = path;
                final ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("修改头像中...");
                dialog.show();
                OSSUtil.Instance.uploadFile(OSSUtil.head, new OSSUtil.IFileCallback() {
                    @Override
                    public void onSuccess(@NonNull Map<String, String> map) {
                        ApiUtils.getUserApi().updateAccountInfo(new UpdateInfoRequest.Req(map.get(path), null)).bind(fragment).execute(new JsonCallback() {
                            @Override
                            public void onSuccess(boolean isFromCache, @NonNull Object json) {
                                applyUpdateResult(isFromCache, (List<UpdateInfoRequest.Res>) json);
                            }

                            // On success, the account is refreshed with the restart prompt
                            // enabled. The caller then receives the bean, whose head holds the
                            // local path, and the dialog is closed.
                            public void applyUpdateResult(boolean isFromCache, @NonNull List<UpdateInfoRequest.Res> ress) {
                                INSTANCE.asyncUpdateAccount(true);
                                callback.onSuccess(accountBean);
                                dialog.dismiss();
                            }

                            @Override
                            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                                dialog.dismiss();
                                return false;
                            }
                        });
                    }

                    @Override
                    public void onStatus(OSSUtil.UploadStatus status, @Nullable String info) {
                        // Only the Failure status closes the dialog and shows a toast; other
                        // statuses leave the dialog to the update request.
                        if (status == OSSUtil.UploadStatus.Failure) {
                            dialog.dismiss();
                            ToastUtils.showToast(WorldApp.getsInstance(), "修改失败，请重试");
                        }
                    }
                }, path);
            }
        },null);
    }

    /**
     * 帮助中心
     */
    public void goHelpCenter(Context context) {
        // User help opens when logged out, when signed in as a user, or when the last signed-in
        // type was user; guide help opens otherwise.
        if (INSTANCE.getCurrentAccountType() == AccountType.Logout || INSTANCE.getCurrentAccountType() == AccountType.User || INSTANCE.getLastAccountType() == AccountType.User) {
            context.startActivity(new Intent(context, UserHelpAty.class));
        } else {
            context.startActivity(new Intent(context, GuideHelpAty.class));
        }
    }

    /**
     * 设置底栏红点
     */
    public void setRedPoint(final CommonTabLayout tab) {
        // Tab slots depend on innerAccount: the user layout puts chat at 2 and orders at 3, and
        // any other layout puts them at 1 and 2.
        final int chatPos = INSTANCE.innerAccount == AccountType.User ? 2 : 1;
        final int orderPos = INSTANCE.innerAccount == AccountType.User ? 3 : 2;
        // Logged out hides both badges. A positive unread chat count shows that number on the chat
        // tab and leaves the order tab untouched. Otherwise each tab gets an 8 dp dot when its
        // push record has isNewPush set.
        if (INSTANCE.getCurrentAccountType() == AccountType.Logout) {
            tab.hideMsg(chatPos);//聊天
            tab.hideMsg(orderPos);//记录
        } else if (EaseMobUtil.Instance.getUnreadMsgCountTotal() > 0) {
            tab.showMsg(chatPos, EaseMobUtil.Instance.getUnreadMsgCountTotal());
            tab.setMsgMargin(chatPos, -5, 5);
        } else {
            if (PushDBUtil.X.getNotifyMessage().isNewPush) {//聊天
                tab.showDot(chatPos);
                UnreadMsgUtils.setSize(tab.getMsgView(chatPos), DensityUtil.dip2px(WorldApp.getsInstance(), 8));
            } else tab.hideMsg(chatPos);
            if (PushDBUtil.X.getOrderMessage().isNewPush) {//记录
                tab.showDot(orderPos);
                UnreadMsgUtils.setSize(tab.getMsgView(orderPos), DensityUtil.dip2px(WorldApp.getsInstance(), 8));
            } else tab.hideMsg(orderPos);
        }
    }

    public String getMarket() {
        // Reads the channel with PackerNg, which returns "[from Develop]" when none is found.
        return PackerNg.getMarket(WorldApp.getsInstance(), "[from Develop]");
    }

    /**
     * 导游是否显示编辑页
     */
    public boolean isShowEditViewForGuide() {
        // True only for a guide session whose stored account does not have profileComplete set.
        return INSTANCE.getCurrentAccountType() == AccountType.Guide && !INSTANCE.getAccount().profileComplete;
    }

    /**
     * 用户是否显示头像选择Activity
     */
    public boolean isShowPortrait() {
        return INSTANCE.getCurrentAccountType() == AccountType.User && !INSTANCE.getAccount().isPortraitComplete;
    }

    /**
     * A hasSub of 1 marks the portrait as done in storage, so isShowPortrait turns false. Any
     * other value opens PortraitAty. Failures only return true.
     */
    private void checkPortrait(final BaseActivity activity) {
        ApiUtils.getUserApi().checkUploadProtrait(new CheckProtraitRequest.Req()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object json) {
                applyPortraitCheck(isFromCache, (List<CheckProtraitRequest.Res>) json);
            }

            public void applyPortraitCheck(boolean isFromCache, @NonNull List<CheckProtraitRequest.Res> ress) {
                CheckProtraitRequest.Res res = ress.get(0);
                if (res.hasSub == 1) {//有创建过头像
                    Account account = getAccount();
                    account.isPortraitComplete = true;
                    updateAccount(account);
                } else {//没有创建过头像
                    activity.readyGo(PortraitAty.class);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String message) {
                return true;
            }
        });
    }

    /**
     * Splits on "ztxt" in debug builds and "ztx" otherwise, then parses the second piece. For
     * example, "ztx42" splits into "" and "42" and gives 42, while "ztxt42" in a release build
     * leaves "t42" and gives -1. A null id, a missing piece or a non-number also gives -1.
     */
    public long getUserIdFromEaseId(String easeId) {
        long id = -1;
        try {//easeId = ztx/ztxt + 用户id
            String[] split = easeId.split(WorldApp.isAppDebug() ? "ztxt" : "ztx");
            id = Long.valueOf(split[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Each jumpTarget overload runs LoginUtil.checkLogin with the given flag. When onLogin fires,
     * it forwards to the strategy that is current at that moment, not at the time of the call.
     */
    @Override
    public void jumpTarget(@NonNull final BaseActivity activity, @NonNull final Class<?> target, @Nullable final Bundle bundle, int flag) {
        LoginUtil.checkLogin(activity, new LoginUtil.LoginCallback() {
            @Override
            public void onLogin() {
                currentStatus.jumpTarget(activity, target, bundle, flag);
            }
        }, flag);
    }

    /**
     * The fragment variant checks login using the fragment's context.
     */
    @Override
    public void jumpTarget(@NonNull final BaseFragment fragment, @NonNull final Class<?> target, @Nullable final Bundle bundle, int flag) {
        LoginUtil.checkLogin(fragment.getContext(), new LoginUtil.LoginCallback() {
            @Override
            public void onLogin() {
                currentStatus.jumpTarget(fragment, target, bundle, flag);
            }
        }, flag);
    }

    /**
     * Same login gate, but the target is a Runnable handed to the current strategy.
     */
    @Override
    public void jumpTarget(@NonNull final BaseActivity activity, @NonNull final Runnable target, int flag) {
        LoginUtil.checkLogin(activity, new LoginUtil.LoginCallback() {
            @Override
            public void onLogin() {
                currentStatus.jumpTarget(activity, target, flag);
            }
        }, flag);
    }

    /**
     * Fragment and Runnable variant of the same gate.
     */
    @Override
    public void jumpTarget(@NonNull final BaseFragment fragment, @NonNull final Runnable target, int flag) {
        LoginUtil.checkLogin(fragment.getContext(), new LoginUtil.LoginCallback() {
            @Override
            public void onLogin() {
                currentStatus.jumpTarget(fragment, target, flag);
            }
        }, flag);
    }

    @Override
    public void jumpChatDetail(final Context context, final String easeId, final boolean needBind) {
        // An empty ease id does nothing, and no login check is made. Chat and order jumps accept
        // either account type.
        if (!TextUtils.isEmpty(easeId)) {
            LoginUtil.checkLogin(context, new LoginUtil.LoginCallback() {
                @Override
                public void onLogin() {
                    currentStatus.jumpChatDetail(context, easeId, needBind);
                }
            }, IAccountStatus.StartType.All);
        }
    }

    /**
     * Also skips an empty ease id, and accepts any account type through StartType.All.
     */
    @Override
    public void jumpChatDetailForServerDetail(final Context context, final String easeId, final boolean showServerGo, final EaseCommonUtils.CardMessage serverDetail, final String needBind) {
        if (!TextUtils.isEmpty(easeId)) {
            LoginUtil.checkLogin(context, new LoginUtil.LoginCallback() {
                @Override
                public void onLogin() {
                    currentStatus.jumpChatDetailForServerDetail(context, easeId, showServerGo, serverDetail, needBind);
                }
            }, IAccountStatus.StartType.All);
        }
    }

    @Override
    public void jumpOrderList(final Context context, final boolean needBind) {
        LoginUtil.checkLogin(context, new LoginUtil.LoginCallback() {
            @Override
            public void onLogin() {
                currentStatus.jumpOrderList(context, needBind);
            }
        }, IAccountStatus.StartType.All);
    }

    /**
     * Each constant owns one strategy instance created when the enum loads. Every identity
     * comparison in the manager relies on getAccountStatus returning that same object.
     */
    public enum AccountType {
        Logout(new LogoutState()),
        User(new UserLoginedState()),
        Guide(new GuideLoginedState());

        private AccountType(IAccountStatus status) {
            this.status = status;
        }
        private IAccountStatus status;
        public IAccountStatus getAccountStatus() {
            return status;
        }

    }

    /**
     * Receives the non-empty chat id found by getEaseIdFromUserId.
     */
    public interface IGetEaseId {
        void onGet(String easeId);
    }

    /**
     * Called after the avatar upload and the account update both succeed, with the bean whose head
     * was set to the picked local path.
     */
    public interface IUpdateAccount {
        void onSuccess(UpdateAccountBean accountBean);
    }
}
