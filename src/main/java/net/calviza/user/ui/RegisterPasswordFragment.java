/*
 * Collects the last registration details and submits them in two stages. commit checks the fields,
 * hashes the password and shows a progress dialog, then either registers at once or first uploads
 * the picture path held by the host activity. Both stages end in register, which builds
 * PostRegisterUserInfo from the stored mobile, hashed password, SMS code and nick, and failures
 * come back to mHandler as a toast. The host must be RegisterActivity, because the picture pick,
 * the stored picture path and the uploader are all reached through a cast to it.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.user.R;
import net.calviza.user.request.PostRegisterUserInfo;
import net.calviza.user.utils.ToastUtil;

/**
 * 注册 (last step): after the SMS check, takes a nick, a password and optionally a head picture
 * (picked through RegisterActivity), uploads the picture and registers the account with the
 * phone number and SMS code from the arguments ("phone", "sms"). PostRegisterUserInfo logs the
 * new user in and moves on.
 */
public class RegisterPasswordFragment extends UserBaseFragment implements View.OnClickListener {
    private Button mDefaultAvator;
    private ImageView mSelectedAvator;
    private EditText mNicknameEdit;
    private EditText mPasswordEdit;
    private Button mEnsureBn;
    private TextView mSwitchLoginText;
    private String mMobile;
    private String mSms;
    private String mNickName;
    private String mPassword;
    private PostRegisterUserInfo mPostUserInfo;
    private GoProgressDialog mProgressDialog;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only failures are shown here; a code of 1 is left to PostRegisterUserInfo.
            if (msg.what == PostRegisterUserInfo.what && mPostUserInfo.getCode() != 1) {
                ToastUtil.makeText(context, mPostUserInfo.getCodeResult());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_register_password, null);
        // Needs arguments that carry "phone" and "sms"; getArguments() is used without a null
        // check.
        Bundle bundle = getArguments();
        mMobile = bundle.getString("phone");
        mSms = bundle.getString("sms");
        initView(view);
        return view;
    }

    public void initView(View view) {
        KeyboardUtil.hideKb(context, view);
        mProgressDialog = new GoProgressDialog(context, false, false);
        mDefaultAvator = (Button) view.findViewById(R.id.default_avator);
        mSelectedAvator = (ImageView) view.findViewById(R.id.select_avator);
        mNicknameEdit = (EditText) view.findViewById(R.id.user_nickname);
        mPasswordEdit = (EditText) view.findViewById(R.id.user_password);
        mEnsureBn = (Button) view.findViewById(R.id.commit);
        mSwitchLoginText = (TextView) view.findViewById(R.id.account_text);
        mDefaultAvator.setVisibility(View.VISIBLE);
        mSelectedAvator.setVisibility(View.GONE);
        mDefaultAvator.setOnClickListener(this);
        mSelectedAvator.setOnClickListener(this);
        mEnsureBn.setOnClickListener(this);
        mSwitchLoginText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mDefaultAvator || v == mSelectedAvator) {
            // Either avatar view starts a new pick; the default button is hidden first and
            // mSelectedAvator is handed to the activity.
            mDefaultAvator.setVisibility(View.GONE);
            ((RegisterActivity) getActivity()).getImage(mSelectedAvator);
        } else if (v == mEnsureBn) {
            commit();
        } else if (v == mSwitchLoginText) {
            replaceFragment(RegisterFragment.skipLoginFragment(context));
        }
    }

    public void commit() {
        mNickName = mNicknameEdit.getText().toString().trim();
        mPassword = mPasswordEdit.getText().toString().trim();
        // Both fields were trimmed, so whitespace-only input counts as missing.
        if (Tools.isArrayEmpty(mNickName, mPassword)) {
            ToastUtil.makeText(context, R.string.fill_complete);
            return;
        }
        // The rule is checked on the plain text, before hashing, because the hash no longer shows
        // what the user typed.
        if (!Tools.isPasswordValid(mPassword)) {
            ToastUtil.makeText(context, R.string.input_effect_password);
            return;
        }
        KeyboardUtil.hideKb(context, mPasswordEdit);
        // From here on mPassword holds only the MD5 result, and that is what register sends.
        mPassword = MD5Util.getMD5(mPassword);
        // Shown before any upload starts and passed into PostRegisterUserInfo, so it covers both
        // stages.
        mProgressDialog.show();
        final RegisterActivity activity = (RegisterActivity) getActivity();
        final String headPath = activity.getmHeadImageUrl();
        if (Tools.isEmpty(headPath)) {
            register(null, null);
        } else {
            // Each ending of the upload leads to register: with the remote URL and local path on
            // success, and without a picture on error.
            activity.getmGoFileTransfer().uploadFile(headPath, 3502, 3509, new FileResponseListener<String, Integer>() {
                @Override
                public void onSuccess(Object tag, String url) {
                    register(url, headPath);
                }

                @Override
                public void onProgress(Object tag, Integer progress) {
                }

                @Override
                public void onError(Object tag, RequestError error) {
                    // A failed upload does not stop registration; the account is created with no
                    // picture.
                    register(null, null);
                }
            });
        }
    }

    private void register(String imageUrl, String localImage) {
        mPostUserInfo = new PostRegisterUserInfo(mMobile, mPassword, mSms, imageUrl, mNickName, localImage,
                mHandler, mProgressDialog, context);
    }
}
