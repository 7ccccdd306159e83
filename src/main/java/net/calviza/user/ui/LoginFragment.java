/*
 * Shows a login screen for an account already known to the caller: the nickname is taken from
 * shared preferences or the fragment arguments, and only a password is asked for. On login, the
 * password is checked, hashed with MD5Util and handed to a PostLogin request together with the
 * nickname or phone. The request reports back through the fragment's Handler, which shows a toast
 * only on failure. Two global-layout listeners watch the visible window frame: one records the
 * soft keyboard height in preferences, and the other pads the main layout so its content stays
 * above the keyboard.
 */
package net.calviza.user.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.calviza.core.consts.Um_Event;
import net.calviza.user.R;
import net.calviza.user.request.PostLogin;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.user.utils.ToastUtil;
import net.calviza.taldevel.cutils.Tools;

/**
 * Header buttons, the login button and the two link texts all share this one click handler, which
 * tells them apart by view identity.
 */
public class LoginFragment extends UserBaseFragment implements View.OnClickListener{
    
    private View mLoginRoot;
    private TextView mUserNameText;
    private EditText mPasswordEdit;
    private Button mLoginBn;
    private TextView mForgetPasswordText;
    private TextView mRegisterText;
    
    /**
     * Filled from the fragment arguments by getData; any key the caller did not supply stays null.
     */
    private String mPhone;
    private String mNick;
    private String mUid;
    

    public static final String INTENT_NICK = "nick";
    public static final String INTENT_PHONE = "phone";
    public static final String INTENT_UID = "uid";
    
    private LinearLayout mMainLayout;
    
    private PostLogin mPostLogin;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setHeadView must run before initView, which uses the header views it sets up. getData
        // must also run first, because showUserInfo falls back to mNick.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_login, null);
        setHeadView(view);
        getData();
        initView(view);
        return view;
    }
    
    public void getData() {
        // getArguments must not be null, so this fragment has to be created with an argument
        // bundle.
        Bundle bundle = getArguments();
        mPhone = bundle.getString(INTENT_PHONE);
        mUid = bundle.getString(INTENT_UID);
        mNick = bundle.getString(INTENT_NICK);
    }

    @SuppressWarnings("deprecation")
    public void initView(View view) {
        KeyboardUtil.hideKb(context, view);
        headCenter.setVisibility(View.GONE);
        headRightImage.setVisibility(View.GONE);
        headRightBn.setText(R.string.switch_account);
        headRightBn.setVisibility(View.VISIBLE);
        headRightBn.setOnClickListener(this);
        headLeftImage.setOnClickListener(this);
        mLoginRoot = view.findViewById(R.id.login_root);
        mUserNameText = (TextView)view.findViewById(R.id.user_name);
        mPasswordEdit = (EditText)view.findViewById(R.id.account_password);
        mLoginBn = (Button)view.findViewById(R.id.account_login);
        mForgetPasswordText = (TextView)view.findViewById(R.id.forget_password);
        mRegisterText = (TextView)view.findViewById(R.id.guide_register_bn);
        mMainLayout = (LinearLayout) view.findViewById(R.id.login_layout);
        mRegisterText.setOnClickListener(this);
        mForgetPasswordText.setOnClickListener(this);
        mLoginBn.setOnClickListener(this);
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // Measures how much of the root view the visible window frame leaves uncovered below. For
        // example, a root height of 1920 with a frame bottom of 1100 gives 820.
        mLoginRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();         
                mLoginRoot.getWindowVisibleDisplayFrame(rect);  
                int rootInvisibleHeight = mLoginRoot.getRootView().getHeight() - rect.bottom;   
                int[] loc = new int[2];
                mLoginRoot.getLocationInWindow(loc);
                // Gaps of 100 px or less are not taken as a keyboard, so small insets such as a
                // navigation bar are not recorded.
                if (rootInvisibleHeight > 100) {
                    int intValue = SharePreferenceUtil.getInstance(getContext()).getIntValue("key_virtual_keyboard_height");
                    // Writes the preference only when the measured height differs from the stored
                    // one, so repeated layout passes do not rewrite the same value.
                    if (rootInvisibleHeight != intValue) {
                        SharePreferenceUtil.getInstance(getContext()).saveValue("key_virtual_keyboard_height", rootInvisibleHeight);
                    }
                }
            }
        });
        showUserInfo();
        // Both link strings are resources parsed as HTML, so any markup in them is rendered.
        mRegisterText.setText(Html.fromHtml(getString(R.string.guide_register_user)));
        mForgetPasswordText.setText(Html.fromHtml(getString(R.string.forget_password)));
    }
    
    public void showUserInfo() {
        SharePreferenceUtil.getInstance(getContext()).getValue("key_avator");
        // A nickname saved in preferences takes priority. The argument nickname is used only when
        // the stored one is empty.
        String nickName = SharePreferenceUtil.getInstance(getContext()).getValue("key_nickname");
        if (Tools.isEmpty(nickName)) {
            nickName = mNick;
        }
        mUserNameText.setText(nickName);
    }

    @Override
    public void onClick(View v) {
        // Every branch except the back arrow logs its own analytics event before acting.
        if (v == headLeftImage) {
            finish();
        } else if (v == headRightBn) {
            MobclickAgent.onEvent(context,Um_Event.AC0102);
            switchLogin();
        } else if (v == mLoginBn) {
            MobclickAgent.onEvent(context,Um_Event.AC010201);
            login();
        } else if (mForgetPasswordText == v) {
            MobclickAgent.onEvent(context,Um_Event.AC010202);
            forgetPassword();
        } else if (v == mRegisterText) {
            MobclickAgent.onEvent(context,Um_Event.AC0101);
            register();
        }
    }
    
    /**
     * The first-login fragment is added on top of this one, without removing it.
     */
    public void switchLogin() {
        FirstLoginFragment fragment = new FirstLoginFragment();
        addFragment(fragment);
    }
    
    public void login() {
        // The password is trimmed before validation, so leading or trailing spaces never count
        // toward it.
        String password = mPasswordEdit.getText().toString().trim();
        if (Tools.isPasswordValid(password) == false) {
            ToastUtil.makeText(getContext(), R.string.input_effect_password);
        } else {
            // Only the MD5 hash of the password is passed on, never the typed text.
            password = MD5Util.getMD5(password);
            String tmp = mNick;
            // The login name is the argument nickname, or the phone number when the nickname is
            // empty.
            if (Tools.isEmpty(tmp)) {
                tmp = mPhone;
            }
            // The request object is kept in a field so the handler can read its result code when
            // PostLogin.what arrives.
            mPostLogin = new PostLogin(tmp, password,handler,context);
        }
    }
    
    public void forgetPassword() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        addFragment(fragment);
    }
    
    public void register() {
        // Unlike switchLogin and forgetPassword, this clears the existing fragments before adding
        // the registration screen.
        removeAllFragment();
        RegisterFragment fragment = new RegisterFragment();
        addFragment(fragment);
    }
    
    Handler handler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PostLogin.what) {
                // A code of 1 means success, and this handler shows nothing for it. Any other code
                // shows the server's result text.
                if (mPostLogin.getCode() != 1) {
                    ToastUtil.makeText(getContext(), mPostLogin.getCodeResult());
                }
            }
        };
    };
    
    /**
     * Pads the bottom of the main layout by the keyboard height minus the dp_41 dimension, clamped
     * at zero. For example, with a keyboard of 820 px and dp_41 resolving to 123 px, the padding
     * is 697 px. With no keyboard, the result is negative and becomes 0, which removes the
     * padding.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mMainLayout.getWindowVisibleDisplayFrame(r);
            int marginBottomHeight = (int) context.getResources().getDimension(R.dimen.dp_41);
            int screenHeight = mMainLayout.getRootView().getHeight();
            int keyboardHeight = screenHeight - r.bottom;
            int height;
            height = keyboardHeight - marginBottomHeight;
            if (height < 0) {
                height = 0;
            }
            mMainLayout.setPadding(0, 0, 0, height);
        }
    };
}
