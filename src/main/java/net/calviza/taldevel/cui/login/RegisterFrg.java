/*
 * Fragment form of phone registration: it collects area code, phone number and password on one
 * screen. It does no validation itself. It hands its bound views to RegisterFrgNewVM, which runs
 * the area picker and the register request. The agreement link opens SpecialTopicActivity with the
 * page address in the "load_url" extra.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cviewmodel.RegisterFrgNewVM;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

public class RegisterFrg extends BaseFragment<RegisterFrg, RegisterFrgNewVM> implements IView {

    @BindView(R.id.mAreaSelector)
    TextView mAreaSelector;
    @BindView(R.id.mRegisterPhone)
    EditText mRegisterPhone;
    @BindView(R.id.mRegisterPsw)
    EditText mRegisterPsw;
    @BindView(R.id.newLoginRegisterBtn)
    TextView newLoginRegisterBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view model receives all four bound views once, so view binding must already have
        // filled these fields.
        getViewModel().VM_init(mRegisterPhone, mRegisterPsw, mAreaSelector, newLoginRegisterBtn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_register;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    @Nullable
    public Class<RegisterFrgNewVM> getViewModelClass() {
        return RegisterFrgNewVM.class;
    }

    /**
     * No work is needed when the fragment's visibility changes, so these hooks stay empty.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @OnClick({R.id.mAreaSelector, R.id.newLoginRegisterBtn, R.id.mAgreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mAreaSelector:
                // The same four views are passed again, so the view model can update them after
                // the user picks an area.
                getViewModel().showArea(mRegisterPhone, mRegisterPsw, mAreaSelector, newLoginRegisterBtn);
                break;
            case R.id.newLoginRegisterBtn:
                // The view model reads the area, phone and password directly from these views when
                // the request is built.
                getViewModel().requestNetForRegister(mAreaSelector, mRegisterPhone, mRegisterPsw);
                break;
            case R.id.mAgreement: {
                Bundle bundle = new Bundle();
                // The agreement page is shown through SpecialTopicActivity, which takes its
                // address from the "load_url" extra.
                bundle.putString("load_url", "http://static.app.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, bundle);
            }
            break;
            default:
                break;

        }
    }

}
