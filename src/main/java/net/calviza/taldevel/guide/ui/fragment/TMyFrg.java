/*
 * Renders a guide's personal page: the view model fills the avatar and nickname each time the page
 * becomes visible. Taps open the guide detail, recommendation, orders, help and device screens, or
 * start avatar picking through ImagePickerUtil, whose results arrive through onActivityResult.
 * Main-thread bus subscribers paint or clear the red dots for device binding and new order pushes,
 * and hand the wifi-manager request to the view model.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.permission.PermissionsManager;
import com.common.permission.PermissionsResultAction;
import com.common.util.ImagePickerUtil;
import com.common.util.SharePreferenceHelper;
import com.common.util.ToastUtils;
import com.hyphenate.easeui.widget.CircleDrawable;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cui.SettingAty;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.cutils.push.table.OrderPushTable;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartBroadCastReceiverService;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartCaptureActivity;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartMainActivity;
import net.calviza.taldevel.guide.ui.activity.GuideGuideDetailAty;
import net.calviza.taldevel.guide.ui.activity.GuideOrder2Aty;
import net.calviza.taldevel.guide.ui.activity.GuideRecommendedAty;
import net.calviza.taldevel.user.ui.view.IMyFrg;
import net.calviza.taldevel.user.viewmodel.MyFrgVM;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class TMyFrg extends BaseFragment<IMyFrg, MyFrgVM> implements IMyFrg {

    @BindView(R.id.mSetting)
    FrameLayout setting;
    @BindView(R.id.mHead)
    ImageView head;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.editNick)
    View editNick;
    @BindView(R.id.rp_order)
    View rp_order;
    @BindView(R.id.rp_device)
    View rp_device;
    /**
     * Created in initView; both the head click and onActivityResult use it, so they rely on
     * initView having run first.
     */
    private ImagePickerUtil imagePicker;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // When this listener is the one installed, a tap on mSetting opens SettingAty instead of
        // reaching the toast case in onclick.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(SettingAty.class);
            }
        });
        imagePicker = new ImagePickerUtil();
        // The device-binding dot starts cleared.
        showRedIndicatorForBindDevice(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the picker after the base handling.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myfragment_tourist;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {
        // The first display and every later one refresh the same three views, so edits made
        // elsewhere show on return.
        getViewModel().initShow(head, nick, editNick);
    }

    @Override
    protected void onUserVisible() {
        getViewModel().initShow(head, nick, editNick);
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    @Nullable
    public Class<MyFrgVM> getViewModelClass() {
        return MyFrgVM.class;
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @OnClick({R.id.mSetting, R.id.mHead, R.id.mInvite, R.id.mOrder, R.id.mDevice, R.id.mHelp, R.id.mSelfmy})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.mSetting:
                ToastUtils.showToast(mContext, "导游设置");
                break;
            case R.id.mHead:
                getViewModel().headClick(imagePicker, head, this);
                break;
            case R.id.mSelfmy:
                MobclickAgent.onEvent(mContext, "ac0501");
                Bundle bundle = new Bundle();
                // The detail screen receives the current account's id under the key guideId.
                bundle.putLong("guideId", AccountMgr.INSTANCE.getAccount().id);
                AccountMgr.INSTANCE.jumpTarget(this, GuideGuideDetailAty.class, bundle, 1);
                break;
            case R.id.mInvite:
                MobclickAgent.onEvent(mContext, "ac0502");
                AccountMgr.INSTANCE.jumpTarget(this, GuideRecommendedAty.class, null, 1);
                break;
            case R.id.mOrder:
                MobclickAgent.onEvent(mContext, "ac0504");
                AccountMgr.INSTANCE.jumpTarget(this, GuideOrder2Aty.class, null, 1);
                break;
            case R.id.mHelp:
                MobclickAgent.onEvent(mContext, "ac0503");
                AccountMgr.INSTANCE.goHelpCenter(mContext);
                break;
            case R.id.mDevice: {
                MobclickAgent.onEvent(mContext, "ac0305");
                // The fallback "#" makes a missing serial fail the GO check. For example, a stored
                // "GO123" opens the main screen, while an absent value goes to the binding path.
                String sn = SharePreferenceHelper.getSharedPreferences(getActivity(), "sn", "#");
                // The device dot is cleared on each tap, before any branch is taken.
                showRedIndicatorForBindDevice(false);
                if (sn.startsWith("GO")) {
                    AccountMgr.INSTANCE.jumpTarget(this, GoSmartMainActivity.class, null, 1);
                } else {
                    // If the check passes, a toast asks the user to switch to a non-box network
                    // and nothing opens. Otherwise the camera permission is requested, the capture
                    // screen opens only once it is granted, and denial does nothing.
                    if (GoSmartBroadCastReceiverService.goSmartNameVaild(mContext, true)) {
                        ToastUtils.showToast(WorldApp.getsInstance(), "请切换至非盒子网络，完成绑定操作");
                    } else {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                AccountMgr.INSTANCE.jumpTarget(TMyFrg.this, GoSmartCaptureActivity.class, null, 1);
                            }

                            @Override
                            public void onDenied(String permission) {
                            }
                        });
                    }
                }
            }
            break;
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "show_red_indicator_for_bind")
    public void showRedIndicatorForBindDevice(Boolean show) {
        // show is unboxed, so it must be non-null; true paints a red circle and false removes the
        // background.
        rp_device.setBackgroundDrawable(show ? new CircleDrawable(Color.parseColor("#EE524D")) : null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PushMessage")
    public void onReveiverPushMessage(String message) {
        // The message text is ignored; the order dot follows the stored isNewPush flag, which is
        // reread from the push database on each event.
        OrderPushTable orderPushTable = PushDBUtil.X.getOrderMessage();
        rp_order.setBackgroundDrawable(orderPushTable.isNewPush ? new CircleDrawable(Color.parseColor("#EE524D")) : null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "open_wifiMgr")
    public void onOpenWifiManager(String message) {
        // The payload is ignored; the view model builds the wifi UI from the fragment's context.
        getViewModel().geWifiUI(mContext);
    }
}
