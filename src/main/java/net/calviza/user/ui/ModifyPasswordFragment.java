/*
 * Lets the user change their password with old, new and confirmation fields, saved through the
 * header's right-hand button. commit checks that the fields are filled in, long enough, matching
 * and valid, then MD5-hashes all three and starts a PostModifyPassword request. The fragment's
 * Handler receives the reply: success shows a toast and closes the fragment, and failure shows the
 * server's result text. A link opens the forgot-password screen on top.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.user.IUserInfo;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.request.PostModifyPassword;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.user.utils.ToastUtil;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ModifyPasswordFragment extends UserBaseFragment implements View.OnClickListener{
    
    private MyEditText mOldPassword;
    private MyEditText mNewPassword;
    private MyEditText mConfirmPassword;
    private IUserInfo mCurrentUserInfos = null;

    private IGoBinder mGoBinder = null;
    private TextView mforgetPasswordText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the lookup throws, the exception is ignored and both module fields stay null.
            // Neither field is read elsewhere in this fragment.
            mCurrentUserInfos = ((IUserInfo) UserInfoImpl
                    .getModule("UserInfo"));
            mGoBinder = ((IGoBinder) UserInfoImpl.getModule("GoBinder"));

        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.modify_password_fragment, null);
        setHeadView(view);
        initView(view);
        return view;
    }

    public void initView(View view) {
        headLeftImage.setOnClickListener(this);
        headCenter.setText(R.string.modify_password);
        headRightImage.setVisibility(View.GONE);
        // The secondary right-hand header button serves as the save action.
        headRightOtherBn.setVisibility(View.VISIBLE);
        headRightOtherBn.setText(R.string.save);
        mOldPassword = (MyEditText)view.findViewById(R.id.oldPasswordEdit);
        mNewPassword = (MyEditText)view.findViewById(R.id.newPasswordEdit);
        mConfirmPassword = (MyEditText)view.findViewById(R.id.newPasswordConfrimEdit);
        headRightOtherBn.setOnClickListener(this);
        mforgetPasswordText = (TextView) view.findViewById(R.id.forgetPasswordText);
        mforgetPasswordText.setOnClickListener(this);
        mforgetPasswordText.setText(Html.fromHtml(getString(R.string.forget_password)));
    }

    @Override
    public void onClick(View v) {
        if (v == headLeftImage) {
            finish();
        } else if (v == headRightOtherBn) {
            commit();
        } else if (v == mforgetPasswordText) {
            forgetPassword();
        }
    }
    
    private void forgetPassword() {
        addFragment(new ForgetPasswordFragment());
    }
    
    public void commit() {
        String oldStr = mOldPassword.getText().toString().trim();
        String newStr = mNewPassword.getText().toString().trim();
        String confirmStr = mConfirmPassword.getText().toString().trim();
        // Checks run in order. First any empty field, then a minimum length of 6 for the old and
        // new passwords, then new against confirmation, then validity of all three. The first
        // failure shows its toast and stops. For example, "abc12" as the new password stops at the
        // length check, before the match is compared.
        if (Tools.isArrayEmpty(oldStr,newStr,confirmStr)) {
            ToastUtil.makeText(getContext(), R.string.fill_complete);
        } else if (oldStr.length() >= 6 && newStr.length() >= 6) {
            if (newStr.equals(confirmStr) == false) {
                ToastUtil.makeText(getContext(),R.string.password_disagree);
            } else if (!Tools.isPasswordValid(oldStr) || !Tools.isPasswordValid(newStr) || !Tools.isPasswordValid(confirmStr)) {
                ToastUtil.makeText(getContext(), R.string.input_effect_password);
            } else {
                oldStr = MD5Util.getMD5(oldStr);
                newStr = MD5Util.getMD5(newStr);
                confirmStr = MD5Util.getMD5(confirmStr);
                // The hashes are passed in the order old, confirmation, new.
                mPost = new PostModifyPassword(oldStr, confirmStr, newStr, handler,context);
            }
        } else {
            ToastUtil.makeText(getContext(), R.string.input_effect_password);
        }
    }
    
    /**
     * Holds the last request so the handler can read its code and result text.
     */
    private PostModifyPassword mPost;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PostModifyPassword.what) {
                // A code of 1 means success. The fragment closes only then, so after a failure the
                // fields stay as entered for another try.
                if (mPost.getCode() == 1) {
                    ToastUtil.makeText(getContext(), R.string.modify_password_toast);
                    finish();
                } else {
                    ToastUtil.makeText(getContext(),mPost.getCodeResult());
                }
            }
        }
    };
}
