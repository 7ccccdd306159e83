/*
 * Drives the first registration screen: the phone field turns the register button on only while it
 * holds non-blank text, and a tap cleans and checks the number and then creates a PostCheckMobile
 * request. The answer comes back as a message to handler, which reads the result code from
 * mPostCheck and picks the next fragment, passing the number on in a Bundle. skipLoginFragment is
 * static so other screens can reuse the same choice of login screen; it reads the stored user id
 * and nick from preferences and the contact module.
 */
package net.calviza.user.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.core.contact.IContact;
import net.calviza.core.contact.MemberInfo;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cutils.ViewUtil;
import net.calviza.taldevel.user.ui.widget.MyEditText;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.request.PostCheckMobile;
import net.calviza.user.utils.AssetsUtil;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.user.utils.ToastUtil;

/**
 * 注册: asks for a phone number and checks it with the server; a free number goes on to
 * VerificaFragment (smsType 1, then RegisterPasswordFragment), a number that already has an
 * account (10137) to GrantLoginFragment. The head button switches to the login screen.
 */
public class RegisterFragment extends UserBaseFragment implements View.OnClickListener {
    private MyEditText accountEdit;
    private Button registerBn;
    private String mobile = "";
    private PostCheckMobile mPostCheck;
    /**
     * A colour value, applied with setBackgroundColor, while mGetFocus is a drawable resource id
     * applied with setBackgroundResource; the two cannot be swapped.
     */
    private int mLostFocus;
    private int mGetFocus;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the phone check result is handled; mPostCheck is the request that register()
            // created, so its code is read from there.
            if (msg.what == PostCheckMobile.what) {
                if (mPostCheck.getCode() == 1) {
                    // The number the request reports replaces the typed one, and skipFragment
                    // passes this value on.
                    mobile = mPostCheck.getMobile();
                    skipFragment();
                } else if (mPostCheck.getCode() == 10137) {
                    ToastUtil.makeText(context, mPostCheck.getCodeResult());
                    addFragment(new GrantLoginFragment());
                } else {
                    ToastUtil.makeText(context, mPostCheck.getCodeResult());
                }
            }
        }
    };

    private final MyEditText.OnTextChangeLisener mOnTextChangeListener = new MyEditText.OnTextChangeLisener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text counts as empty, so "   " keeps the button off.
            boolean filled = s.toString().trim().length() > 0;
            registerBn.setClickable(filled);
            registerBn.setFocusable(filled);
            if (filled) {
                registerBn.setBackgroundResource(mGetFocus);
            } else {
                registerBn.setBackgroundColor(mLostFocus);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_register, null);
        // Runs before initView, which sets texts and listeners on the head views.
        setHeadView(view);
        initView(view);
        return view;
    }

    public void initView(View view) {
        mLostFocus = context.getResources().getColor(R.color.focus_unable);
        mGetFocus = R.drawable.login_selected;
        headCenter.setText(R.string.user_register);
        headLeftImage.setVisibility(View.VISIBLE);
        headRightImage.setVisibility(View.GONE);
        headRightBn.setVisibility(View.VISIBLE);
        headRightBn.setText(R.string.switchLogin);
        accountEdit = (MyEditText) view.findViewById(R.id.accountEdit);
        registerBn = (Button) view.findViewById(R.id.registBn);
        headLeftImage.setOnClickListener(this);
        headRightBn.setOnClickListener(this);
        registerBn.setOnClickListener(this);
        accountEdit.setOnTextChangetListener(mOnTextChangeListener);
        accountEdit.setFilters(ViewUtil.phoneEditView());
        // The text listener fires only on edits, so the button starts disabled here to match the
        // empty field.
        registerBn.setClickable(false);
        registerBn.setFocusable(false);
        registerBn.setBackgroundColor(mLostFocus);
        TextView protrolText = (TextView) view.findViewById(R.id.registerProtrol);
        protrolText.setText(Html.fromHtml(AssetsUtil.getHtmlProperties(context, "protrol")));
    }

    @Override
    public void onClick(View view) {
        if (view == headLeftImage) {
            finish();
        } else if (view == registerBn) {
            register();
        } else if (view == headRightBn) {
            // Adds the login screen that skipLoginFragment picks on top of this one.
            addFragment(skipLoginFragment(context));
        }
    }

    public void register() {
        // Spaces anywhere in the text are removed before the checks, e.g. "123 4567" becomes
        // "1234567".
        mobile = accountEdit.getText().toString().replace(" ", "").trim();
        // The empty check comes first so a blank field gets its own hint rather than the format
        // error; either failure returns without making a request.
        if (Tools.isEmpty(mobile)) {
            ToastUtil.makeText(context, R.string.hintPhone);
            return;
        }
        if (!Tools.isPhone(mobile)) {
            ToastUtil.makeText(context, R.string.input_correct_phone);
            return;
        }
        // Nothing more happens here; the outcome reaches handler, which reads it from this field.
        mPostCheck = new PostCheckMobile(mobile, handler, context);
    }

    public void skipFragment() {
        VerificaFragment fragment = new VerificaFragment();
        Bundle bundle = new Bundle();
        // The number goes under "phone", the same key RegisterPasswordFragment reads its number
        // from.
        bundle.putString("phone", mobile);
        bundle.putInt("smsType", 1);
        bundle.putString("fragment", RegisterPasswordFragment.class.getSimpleName());
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    /**
     * The login screen to show: LoginFragment for the last user of this device when there was
     * one with a nick (kept in preferences, refreshed from the contact module), otherwise
     * FirstLoginFragment.
     */
    public static Fragment skipLoginFragment(Context context) {
        SharePreferenceUtil preferences = SharePreferenceUtil.getInstance(context);
        long uid = preferences.getLongValue("key_uid");
        String nick = preferences.getValue("key_nickname");
        String phone = preferences.getValue("key_phone");
        // A stored id below 1 means no earlier user, so the first-login screen is used without
        // asking the contact module.
        if (uid < 1) {
            return new FirstLoginFragment();
        }
        // A non-empty name from the contact module wins over the nick kept in preferences.
        MemberInfo info = ((IContact) UserInfoImpl.getModule("Contact")).getMemberInfo(String.valueOf(uid), 0);
        if (info != null && !Tools.isEmpty(info.getName())) {
            nick = info.getName();
        }
        // With a user id but no nick from either source, the first-login screen is still used.
        if (Tools.isEmpty(nick)) {
            return new FirstLoginFragment();
        }
        Fragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        // The id is passed as a String, the same form the contact lookup above is given.
        bundle.putString(LoginFragment.INTENT_UID, String.valueOf(uid));
        bundle.putString(LoginFragment.INTENT_NICK, nick);
        bundle.putString(LoginFragment.INTENT_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }
}
