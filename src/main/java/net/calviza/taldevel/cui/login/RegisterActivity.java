/*
 * First step of registration: the user picks an area code from a small popup and types a phone
 * number. Tapping the register button strips spaces, checks the number against the chosen area,
 * and asks LoginVM to check it. onCheckSuccess then opens RegisterSecondAty with the area text and
 * the phone number. The activity stays open until RegisterSecondAty posts RESULT_OK under the
 * "Login_Callback" event-bus tag, which the subscriber here handles by finishing.
 */
package net.calviza.taldevel.cui.login;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.util.DensityUtil;
import com.common.util.SystemTool;
import com.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.MyEditText;

import org.simple.eventbus.Subscriber;

public class RegisterActivity extends BaseActivity<ILogin, LoginVM> implements ILogin {

    @BindView(R.id.mSelectArea)
    TextView mSelectArea;
    @BindView(R.id.accountEdit)
    MyEditText accountEdit;

    /**
     * Built on the first tap of the area view and reused afterwards; selectCountry dismisses it
     * after a choice.
     */
    private PopupWindow popupWindow;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle bundle) {
        findById(R.id.headRightImage).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_register;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @OnClick({R.id.registBn, R.id.mSelectArea})
    void onCLick(View view) {
        switch (view.getId()) {
            case R.id.registBn:
                // The analytics event is recorded before validation, so taps that later fail
                // validation are counted too.
                MobclickAgent.onEvent(mContext, "ac03010201");

                // Every space is removed, not just the outer ones, so input typed as " 12 34 " is
                // validated as "1234".
                String account = accountEdit.getText().toString().trim().replace(" ", "").trim();

                if (SystemTool.isEmpty(account)) {
                    ToastUtils.showToast(getApplication(), R.string.hintPhone);
                    return;
                }

                // the area text starts with '+', which is stripped before validating
                if (!SystemTool.isPhoneAll(account, mSelectArea.getText().toString().substring(1))) {
                    ToastUtils.showToast(getApplication(), R.string.input_correct_phone);
                    return;
                }
                getViewModel().checkRegister(account);
                break;
            case R.id.mSelectArea:
                showAreaPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a 1-based popup position to the area code shown in mSelectArea, then closes the popup
     * if it is open. For example, the second row passes 2 and sets "+81". Any position outside 1
     * to 3 falls back to "+86".
     */
    public void selectCountry(int position) {
        String countryCode;
        switch (position) {
            case 1:
                countryCode = "+86";
                break;
            case 2:
                countryCode = "+81";
                break;
            case 3:
                countryCode = "+82";
                break;
            default:
                countryCode = "+86";
                break;
        }
        mSelectArea.setText(countryCode);

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showAreaPopup() {
        // The popup and its row listeners are created only once; later taps reuse the same window.
        if (popupWindow == null) {
            final View showView = View.inflate(mContext, R.layout.item_popupwindow_layout, null);
            List<View> areaViews=new ArrayList<>();
            Collections.addAll(areaViews,
                    showView.findViewById(R.id.mChina),
                    showView.findViewById(R.id.mJapan),
                    showView.findViewById(R.id.mKorea));

            // ButterKnife.apply visits the list in insertion order with 0-based indexes. The
            // listener adds 1 to match the 1-based cases in selectCountry.
            ButterKnife.apply(areaViews, new ButterKnife.Action<View>() {
                @Override
                public void apply(@NonNull View view, final int index) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectCountry(index + 1);
                        }
                    });
                }
            });
            popupWindow = new PopupWindow(this, null);
            // The background, together with outside-touchable, lets a tap outside the popup close
            // it. Focusable lets the popup receive key events such as back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The size is fixed at 110 by 182 dp, converted to pixels for the current screen
            // density.
            popupWindow.setWidth(DensityUtil.dip2px(WorldApp.getsInstance(), 110f));
            popupWindow.setHeight(DensityUtil.dip2px(WorldApp.getsInstance(), 182f));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(showView);
        }

        // Anchored directly under the area view with no offset.
        popupWindow.showAsDropDown(mSelectArea, 0, 0);
    }

    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * The area text is passed as shown, including its leading '+'. RegisterSecondAty reads both
     * values back under the same keys.
     */
    public void onCheckSuccess(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(RegisterSecondAty.COUNTRY_CODE, mSelectArea.getText().toString());
        bundle.putString(RegisterSecondAty.PHONE_NUM, phone);
        readyGo(RegisterSecondAty.class, bundle);
    }

    @Override
    protected boolean isBusAvailable() {
        // Returning true opts this screen into the base activity's event-bus handling, which the
        // Login_Callback subscriber below depends on.
        return true;
    }

    /**
     * Pairs with the post in RegisterSecondAty.onLoginSuccess. Any result code other than
     * RESULT_OK leaves this screen open.
     */
    @Subscriber(tag = "Login_Callback")
    public void onEventBusActivityResult(int resultCode) {
        //注册成功关闭页面..
        if(resultCode==Activity.RESULT_OK){
            finish();
        }
    }
}
