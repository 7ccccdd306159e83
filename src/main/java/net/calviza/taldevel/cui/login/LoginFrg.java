/*
 * Login tab fragment that hands its work to LoginFrgVM. initView gives the phone, password and
 * button views to the view model, and a login tap asks it to check the entered data. A
 * retrieve-password tap opens RetrievePswAty and passes the trimmed phone when one has been typed.
 * The visibility callbacks from the base fragment do nothing here.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cviewmodel.LoginFrgVM;

public class LoginFrg extends BaseFragment<LoginFrg, LoginFrgVM> implements IView {
    @BindView(R.id.mNewLoginPhone)
    EditText mNewLoginPhone;
    @BindView(R.id.mNewLoginPsw)
    EditText mNewLoginPsw;
    @BindView(R.id.mNewLoginBtn)
    TextView mNewLoginBtn;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view model receives the view objects themselves, not their text, so it can read and
        // change them later.
        getViewModel().VM_init(mNewLoginPhone, mNewLoginPsw, mNewLoginBtn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_login;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Nullable
    @Override
    public Class<LoginFrgVM> getViewModelClass() {
        return LoginFrgVM.class;
    }


    @OnClick({R.id.mRetrievePsw, R.id.mNewLoginBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mRetrievePsw:
                MobclickAgent.onEvent(mContext, "ac030103");
                // Uses the same analytics event id as LoginActivity's forgot-password branch. The
                // phone is trimmed and forwarded only when it is non-empty.
                String phone = mNewLoginPhone.getText().toString().trim();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(phone)) {
                    bundle.putString("phone", phone);
                }
                readyGo(RetrievePswAty.class, bundle);
                break;
            case R.id.mNewLoginBtn:
                // Validation and any login request happen inside the view model; the fragment
                // passes the input views without reading them.
                getViewModel().VM_checkData(mNewLoginPhone, mNewLoginPsw);
                break;
        }
    }
}
