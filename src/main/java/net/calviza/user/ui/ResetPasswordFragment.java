/*
 * commit checks the two fields in a fixed order (empty, matching, then valid) and only when all
 * three pass builds PostResetPassword; handler shows a toast when that request reports a failure
 * code.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.user.ui.widget.MyEditText;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.user.R;
import net.calviza.user.request.PostResetPassword;
import net.calviza.user.utils.ToastUtil;

/**
 * 重设密码: the last step of "forgot password". Takes the phone number and SMS code from its
 * arguments ("phone", "sms"), asks for the new password twice and sends it MD5-hashed;
 * PostResetPassword then logs the user in and moves on.
 */
public class ResetPasswordFragment extends UserBaseFragment implements View.OnClickListener {
    private MyEditText passwordEdit;
    private MyEditText resetPasswordEdit;
    private Button commitBn;
    private String mobile;
    private String sms;
    private PostResetPassword mPostReset;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success is not handled here; only a code other than 1 gives a toast.
            if (msg.what == PostResetPassword.what && mPostReset.getCode() != 1) {
                ToastUtil.makeText(context, mPostReset.getCodeResult());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reset_password, null);
        setHeadView(view);
        // Arguments are required; getArguments() is not checked for null.
        Bundle bundle = getArguments();
        mobile = bundle.getString("phone");
        sms = bundle.getString("sms");
        initView(view);
        return view;
    }

    public void initView(View view) {
        headCenter.setText(R.string.reset_password_title);
        // This screen's head has no back image.
        headLeftImage.setVisibility(View.GONE);
        headRightImage.setVisibility(View.GONE);
        TextView accountText = (TextView) view.findViewById(R.id.accountText);
        passwordEdit = (MyEditText) view.findViewById(R.id.passwordEdit);
        resetPasswordEdit = (MyEditText) view.findViewById(R.id.resetPasswordEdit);
        commitBn = (Button) view.findViewById(R.id.commitBn);
        // mobile has to be read from the arguments before initView runs, because it is shown here.
        accountText.setText(Tools.getPrefixSpaceMobile(mobile));
        commitBn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == commitBn) {
            commit();
        }
    }

    public void commit() {
        String password = passwordEdit.getText().toString().trim();
        String resetPassword = resetPasswordEdit.getText().toString().trim();
        if (Tools.isArrayEmpty(password, resetPassword)) {
            ToastUtil.makeText(context, R.string.fill_password);
            return;
        }
        // Compared after trimming, so "abc123 " and "abc123" count as equal.
        if (!password.equals(resetPassword)) {
            ToastUtil.makeText(context, R.string.password_disagree);
            return;
        }
        // Only one field needs the rule check, since the two are equal by now.
        if (!Tools.isPasswordValid(password)) {
            ToastUtil.makeText(context, R.string.input_effect_password);
            return;
        }
        // Both hashes are sent; after the equality check they are always the same value.
        mPostReset = new PostResetPassword(mobile, sms, MD5Util.getMD5(password),
                MD5Util.getMD5(resetPassword), handler, context);
    }
}
