/*
 * Shows the user's profile page: avatar, nickname and badge counts for two order states, plus rows
 * for orders, coupons, recommendations, help, guide application and customer service. Whenever the
 * page becomes visible it asks MyFrgVM to fill in the avatar, nickname and badges. Every tap
 * reaches onclick, which records an analytics event for most targets and then either delegates to
 * the view model or opens a screen through AccountMgr.INSTANCE.jumpTarget with the User start
 * type. The image picker made in initView is shared by the avatar tap and onActivityResult.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.util.ImagePickerUtil;
import com.common.widget.MaterialBadgeTextView;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.SettingAty;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.ui.activity.AllUserCouponAty;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;
import net.calviza.taldevel.user.ui.activity.OrderActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.activity.WGGuideApplyActivity;
import net.calviza.taldevel.user.ui.view.IMyFrg;
import net.calviza.taldevel.user.viewmodel.MyFrgVM;

public class MyFrg extends BaseFragment<IMyFrg, MyFrgVM> implements IMyFrg {
    @BindView(R.id.waitGo)
    MaterialBadgeTextView waitGo;
    @BindView(R.id.waitPay)
    MaterialBadgeTextView waitPay;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.mHead)
    ImageView head;
    /**
     * Created in initView and used by both the avatar tap and onActivityResult, so initView must
     * run before either of them.
     */
    private ImagePickerUtil imagePicker;

    private void goOrderList(int type) {
        MobclickAgent.onEvent(mContext, "ac0302");
        Bundle orderBundle = new Bundle();
        orderBundle.putInt("type", type);
        AccountMgr.INSTANCE.jumpTarget(this, OrderActivity.class, orderBundle, IAccountStatus.StartType.User);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        imagePicker = new ImagePickerUtil();
        // Only the third handler is supplied and it opens the settings screen; the first two slots
        // are left null.
        onTitleBarClick(null, null,
                new Runnable() {
                    @Override public void run() {
                        readyGo(SettingAty.class);
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the image selection started from the avatar tap come back to the fragment, so
        // they are forwarded here. This relies on imagePicker having been created in initView.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_my;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {
        // Runs the same two refreshes as onUserVisible, so both the first display and every return
        // to the page show the current profile and counts.
        getViewModel().initShow(head, nick, null);
        getViewModel().checkOrderCount(waitPay,waitGo);
    }

    @Override
    protected void onUserVisible() {
        getViewModel().initShow(head, nick, null);
        getViewModel().checkOrderCount(waitPay,waitGo);
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Nullable
    @Override
    public Class<MyFrgVM> getViewModelClass() {
        return MyFrgVM.class;
    }

    @OnClick({R.id.mHead, R.id.mOrder, R.id.waitPayLL, R.id.waitGoLL, R.id.cancleLL, R.id.completeLL, R.id.mCoupon, R.id.mRecommend, R.id.mCustomer, R.id.mHelp, R.id.nick, R.id.mGochange})
    public void onclick(View view) {
        // Each id here matches one listener set up by the binder. An id not listed falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.mHead:
                MobclickAgent.onEvent(mContext, "ac0301");
                getViewModel().headClick(imagePicker, head, this);
                break;
            case R.id.mOrder:
                // The five order rows map to positions 0 to 4: mOrder 0, waitPayLL 1, waitGoLL 2,
                // cancleLL 3, completeLL 4. Tapping waitGoLL, for example, calls goNewOrder(2).
                goNewOrder(0);
                break;
            case R.id.waitPayLL:
                goNewOrder(1);
                break;
            case R.id.waitGoLL:
                goNewOrder(2);
                break;
            case R.id.cancleLL:
                goNewOrder(3);
                break;
            case R.id.completeLL:
                goNewOrder(4);
                break;
            case R.id.nick:
                // Passes the nickname text as shown at tap time, together with the view itself.
                getViewModel().nickClick(this, nick.getText().toString(), nick);
                break;
            case R.id.mCoupon:
                MobclickAgent.onEvent(mContext, "ac0303");
                AccountMgr.INSTANCE.jumpTarget(this, AllUserCouponAty.class, null, IAccountStatus.StartType.User);
                break;
            case R.id.mRecommend:
                MobclickAgent.onEvent(mContext, "ac0304");
                // Unlike the other branches, this one casts mContext to BaseActivity, so the
                // fragment must be hosted by a BaseActivity. The link is built inside the
                // Runnable, so the account id is read only when jumpTarget runs it.
                AccountMgr.INSTANCE.jumpTarget((BaseActivity) mContext, new Runnable() {
                    @Override
                    public void run() {
                        SpecialTopicActivity.startAty(mContext, false, Cons.HttpUrl.ShareWebUser() + AccountMgr.INSTANCE.getAccount().id, -1, false);
                    }
                }, IAccountStatus.StartType.User);
                break;
            case R.id.mHelp:
                MobclickAgent.onEvent(mContext, "ac0306");
                AccountMgr.INSTANCE.goHelpCenter(mContext);
                break;
            case R.id.mGochange:
                MobclickAgent.onEvent(mContext, "ac0307");
                Bundle bundle = new Bundle();
                bundle.putString("load_url", Cons.HttpUrl.getGuideApply());
                AccountMgr.INSTANCE.jumpTarget(this, WGGuideApplyActivity.class, bundle, IAccountStatus.StartType.User);
                break;
            case R.id.mCustomer:
                getViewModel().requestCityList(this, 0L, false);
                break;
        }
    }

    /**
     * Records the same event as the other order entries and passes the chosen position to
     * NewOrderaty under the key NewOrder_Positino, spelled exactly as written.
     */
    public void goNewOrder(int potsition0) {
        MobclickAgent.onEvent(mContext, "ac0302");
        Bundle orderBundle = new Bundle();
        orderBundle.putInt("NewOrder_Positino", potsition0);
        AccountMgr.INSTANCE.jumpTarget(this, NewOrderaty.class, orderBundle, IAccountStatus.StartType.User);
    }
}
