/*
 * Backs the My page: it shows the avatar, nickname and order section according to account type,
 * and handles avatar and nickname edits. It also shows unpaid and paid order badges, opens the
 * customer line screens and offers a dialog that leads into system settings. Actions that need an
 * account pass their work as a Runnable to AccountMgr.INSTANCE.jumpTarget with a StartType, so
 * their request code lives inside that Runnable. Network results come through DialogCallback or
 * JsonCallback, and their untyped data is cast to the expected list before use.
 */
package net.calviza.taldevel.user.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.ImagePickerUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.widget.BadgeView;
import com.common.widget.MaterialBadgeTextView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.user.model.UpdateAccountBean;
import net.calviza.taldevel.user.net.request.CheckOrderCount;
import net.calviza.taldevel.user.net.request.CustomerListRequest;
import net.calviza.taldevel.user.net.request.UpdateInfoRequest;
import net.calviza.taldevel.user.ui.activity.CustomerLineGuide;
import net.calviza.taldevel.user.ui.activity.CustomerListAty;
import net.calviza.taldevel.user.ui.view.IMyFrg;
import net.calviza.taldevel.user.ui.widget.dialog.NickUpdateDialog;

import ricky.oknet.utils.Cons;

/**
 * 我的界面
 */
public class MyFrgVM extends AbstractViewModel<IMyFrg> {

    @Override
    public void onBindView(@NonNull IMyFrg view) {
        super.onBindView(view);
        //初始化推送设备
        PushDBUtil.X.initPush();
    }

    /**
     * 初始化显示头像、昵称等
     */
    public void initShow(ImageView head, TextView nickV, View orderWrapper) {
        // A remote avatar is loaded only when the user is not logged out and the account has a
        // non-empty img; every other case uses the bundled default avatar.
        if (AccountMgr.INSTANCE.getCurrentAccountType() != AccountMgr.AccountType.Logout
                && !TextUtils.isEmpty(AccountMgr.INSTANCE.getAccount().img)) {
            ImageUtil.loadRoundImg(head, AccountMgr.INSTANCE.getAccount().img, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        } else {
            ImageUtil.loadRoundImg(head, R.drawable.ease_default_avatar, ImageType.ResId, R.drawable.ease_default_avatar);
        }
        // head is used without a check, while nickV and orderWrapper may be null and are then
        // skipped.
        if (null != nickV) {
            // A logged-out user sees a login prompt where the nickname would be.
            nickV.setText(AccountMgr.INSTANCE.getCurrentAccountType() == AccountMgr.AccountType.Logout ? "点击登录" : AccountMgr.INSTANCE.getAccount().nick);
        }
        if (orderWrapper != null) {
            // The order section shows only for AccountType.User, so any other signed-in type hides
            // it just as logout does.
            orderWrapper.setVisibility(AccountMgr.INSTANCE.getCurrentAccountType() == AccountMgr.AccountType.User ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 头像点击
     */
    public void headClick(final ImagePickerUtil picker, final ImageView avatarView, final BaseFragment fragment) {
        // The avatar change goes through AccountMgr with an empty UpdateAccountBean; on success
        // the new image is read from the returned bean's head as a local file path.
        AccountMgr.INSTANCE.jumpTarget(fragment, new Runnable() {
            @Override
            public void run() {
                AccountMgr.INSTANCE.updateAccountInfo(fragment, picker, new UpdateAccountBean(), new AccountMgr.IUpdateAccount() {
                    @Override
                    public void onSuccess(UpdateAccountBean datas) {
                        ImageUtil.loadRoundImg(avatarView, datas.head, ImageType.LocalPath);
                    }
                });
            }
        }, IAccountStatus.StartType.None);
    }

    /**
     * Opens a nickname dialog that shows the given hint. The left button only closes it, and the
     * right one sends the input on only when Tools.isNickname accepts it, so rejected input leaves
     * the dialog open.
     */
    public void nickClick(final BaseFragment fragment, final String hint, final TextView nameView) {
        AccountMgr.INSTANCE.jumpTarget(fragment, new Runnable() {
            @Override
            public void run() {
                final NickUpdateDialog dialog = new NickUpdateDialog(fragment.getContext());
                dialog.title("昵称修改").titleTextSize(15)
                        .btnText("取消", "修改");
                dialog.setCallback(new NickUpdateDialog.ICallback() {
                    @Override
                    public void onSetHint(EditText editText) {
                        editText.setHint(hint);
                    }
                });
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if(Tools.isNickname(fragment.getActivity(),dialog.getInput())){
                            updateNickname(fragment, dialog.getInput(), dialog, nameView);
                        }
                    }
                });
                dialog.show();
            }
        }, IAccountStatus.StartType.None);
    }

    /**
     * Sends the nickname with a null first field. On success it refreshes the stored account,
     * writes the new name into nameView and closes the dialog; on failure it only closes the
     * dialog.
     */
    private void updateNickname(final BaseFragment fragment, final String nickname, final NickUpdateDialog dialog, final TextView nameView) {
        AccountMgr.INSTANCE.jumpTarget(fragment, new Runnable() {
            @Override
            public void run() {
                ApiUtils.getUserApi().updateAccountInfo(new UpdateInfoRequest.Req(null, nickname)).bind(fragment).execute(new DialogCallback(fragment.getActivity()) {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull Object datas) {
                        handleSuccess(isFromCache, (List<UpdateInfoRequest.Res>) datas);
                    }

                    public void handleSuccess(boolean isLocal, @NonNull List<UpdateInfoRequest.Res> dataList) {
                        AccountMgr.INSTANCE.asyncUpdateAccount(true);
                        nameView.setText(nickname);
                        dialog.dismiss();
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        dialog.dismiss();
                        return false;
                    }
                });
            }
        }, IAccountStatus.StartType.All);
    }

    /**
     * Attaches a badge at the top-left corner of the view, offset 40 across and 6 down, with a
     * starting count of 0, and returns it so the caller can update it.
     */
    public BadgeView setRedPoint(View view1, boolean... show) {
        BadgeView badgeNumber = new BadgeView(view1.getContext());
        badgeNumber.setTargetView(view1);
        badgeNumber.setBadgeGravity(Gravity.TOP | Gravity.LEFT);

        badgeNumber.setBadgeMargin(40, 6, 0, 0);

        badgeNumber.setBadgeCount(0);
        return badgeNumber;
    }

    /**
     * 绑定成功跳转页面
     */
    public void geWifiUI(final Context context) {
        // Shows a two-button notice: the left button only dismisses, and the right one starts the
        // general system settings screen from the given context before dismissing.
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.title("提示").content("绑定成功，可切换至盒子网络").titleTextSize(15).btnText("取消", "前往");

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                //跳转到系统设置页面
                Intent wifiIntent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(wifiIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 判断是否有正在使用的城市列表
     */
    public void requestCityList(final BaseFragment fragment, final long userId, boolean isLocal) {
        // Loads the user's customer line list. It opens CustomerListAty when the first inner list
        // has entries and CustomerLineGuide otherwise, and errors go to the view's error display.
        AccountMgr.INSTANCE.jumpTarget(fragment, new Runnable() {
            @Override
            public void run() {
                ApiUtils.getUserApi().getLinesList(new CustomerListRequest.Req(userId)).bind(getView()).execute(new DialogCallback(fragment.getActivity()) {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull Object datas) {
                        handleSuccess(isFromCache, (List<List<CustomerListRequest.Res>>) datas);
                    }

                    public void handleSuccess(boolean isLocal, @NonNull List<List<CustomerListRequest.Res>> datas) {
                        // Traced: [] and [[]] both lead to the guide screen, while [[r]] opens the
                        // list screen; only the first inner list is checked.
                        List<CustomerListRequest.Res> customList = datas.isEmpty() ? null : datas.get(0);
                        if (null != customList && customList.size() > 0) {
                            fragment.readyGo(CustomerListAty.class);
                        } else {
                            fragment.readyGo(CustomerLineGuide.class);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        return getView().showErrorView(code, msg);
                    }
                });
            }
        }, IAccountStatus.StartType.User);
    }

    public void checkOrderCount(final MaterialBadgeTextView unPayView, final MaterialBadgeTextView goPayView) {
        // Logged-out users get both badges hidden, and no request is sent.
        if (AccountMgr.INSTANCE.getCurrentAccountType() == AccountMgr.AccountType.Logout) {
            unPayView.setVisibility(View.GONE);
            goPayView.setVisibility(View.GONE);
            return;
        }
        ApiUtils.getUserApi().checkOrderCount(new CheckOrderCount.Req()).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull Object datas) {
                handleSuccess(isFromCache, (List<CheckOrderCount.Res>) datas);
            }

            public void handleSuccess(boolean isLocal, @NonNull List<CheckOrderCount.Res> datas) {
                // An empty response leaves both badges as they were.
                if (datas.size() > 0) {
                    CheckOrderCount.Res orderRes = datas.get(0);
                    try {
                        // Counts arrive as text and are parsed first: an unPay of "3" shows its
                        // badge with the text "3", and "0" hides it. Text that does not parse
                        // throws here, the empty catch swallows it, and both badges keep their
                        // earlier state.
                        Integer unPayCount = Integer.valueOf(orderRes.unPay);
                        Integer goPayCount = Integer.valueOf(orderRes.paid);
                        if (unPayCount > 0) {
                            unPayView.setVisibility(View.VISIBLE);
                            unPayView.setText(orderRes.unPay);
                        } else {
                            unPayView.setVisibility(View.GONE);
                        }
                        if (goPayCount > 0) {
                            goPayView.setVisibility(View.VISIBLE);
                            goPayView.setText(orderRes.paid);
                        } else {
                            goPayView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                // A failed count request changes neither badge.
                return false;
            }
        });

    }
}
