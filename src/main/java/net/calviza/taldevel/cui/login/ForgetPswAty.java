/*
 * First step of password recovery: the user enters a phone number, and the submit button asks
 * LoginVM to send an SMS for it. A phone from the extras fills the field in advance. A text
 * listener enables the button when the field holds non-blank text and greys it out otherwise.
 * goNext forwards the number as typed, minus spaces, to ForgetPswSecondAty. The activity opts into
 * the event bus, and its ResetPsw subscriber finishes it once ForgetPswThreeAty reports a
 * successful reset.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cutils.ViewUtil;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.MyEditText;

import org.simple.eventbus.Subscriber;

/**
 *忘记密码
 */
public class ForgetPswAty extends BaseActivity<ILogin, LoginVM> implements ILogin {
    @BindView(R.id.commitBn)
    Button commitBn;
    @BindView(R.id.accountEdit)
    MyEditText accountEdit;

    private String phone;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Only stored here, and may be null when the extra is absent; initView copies it into
        // accountEdit.
        phone = extras.getString("phone");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findById(R.id.headCenter)).setText("忘记密码");
        findById(R.id.headRightImage).setVisibility(View.GONE);
        accountEdit.setOnTextChangetListener(textChangeListener);
        accountEdit.setFilters(ViewUtil.phoneEditView());
        // The button starts disabled and greyed out; only the text listener below enables it
        // again.
        commitBn.setClickable(false);
        commitBn.setFocusable(false);
        commitBn.setBackgroundColor(getResources().getColor(R.color.focus_unable));
        commitBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ac03010301");
               // The number is validated with spaces removed, so spaces typed or inserted into the
               // field do not make the check fail.
               if (Tools.isPhone(getEnteredPhone())) {
                    getViewModel().requestNetForSendSms(getEnteredPhone());
               } else {
                  com.common.util.ToastUtils.showToast(WorldApp.getsInstance(),"手机号码输入有误");
               }
            }
        });
        // This runs after the listener is attached, so a prefilled number fires afterTextChanged
        // and enables the button. An empty or null phone leaves it disabled.
        accountEdit.setText(phone);
    }

    @NonNull
    private String getEnteredPhone() {
        // Removes every space, not just those at the ends: "123 456 " becomes "123456". The trim
        // afterwards only strips other whitespace at the ends.
        return accountEdit.getText().toString().replace(" ", "").trim();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }

    private MyEditText.OnTextChangeLisener textChangeListener = new MyEditText.OnTextChangeLisener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //这里是你输入完内容以后的操作
            if (s.toString().trim().length() > 0) {
                commitBn.setFocusable(true);
                commitBn.setClickable(true);
                commitBn.setBackgroundResource(R.drawable.login_selected);
            } else  {
                commitBn.setClickable(false);
                commitBn.setFocusable(false);
                commitBn.setBackgroundColor(getResources().getColor(R.color.focus_unable));
            }

        }
    };

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    /**
     * Reads the field again instead of the extras, so the second step gets the number as the user
     * last edited it.
     */
    public void goNext() {
        Bundle bundle = new Bundle();
        bundle.putString("phone",getEnteredPhone());
        readyGo(ForgetPswSecondAty.class,bundle);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    /**
     * ForgetPswThreeAty posts this tag after a successful reset, and the message is ignored. The
     * isFinishing guard skips finish when the activity is already closing.
     */
    @Subscriber(tag = "ResetPsw")
    public void close(String msg){
        if (!isFinishing()) {
            finish();
        }
    }
}
