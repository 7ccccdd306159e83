/*
 * Shows the sign-in screen: it fills the account field from the last successful login, checks the
 * account and password, and hands the account and the MD5 hash of the password to a new PostLogin
 * along with mHandler. mHandler handles the reply. On success it saves the account under
 * "LoginPhone" and posts "UserInfo_userinfo_changed" through the GoBinder module. On failure it
 * shows the server's message in a toast. Two layout listeners watch the soft keyboard: one hides
 * the header and pads the form above the keyboard, the other stores the keyboard height in
 * preferences. Taps on login, forgot password and register each log an analytics event before
 * acting.
 */
package net.calviza.user.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.calviza.core.consts.Um_Event;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.request.PostLogin;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.user.utils.SharePreferenceUtil;
import net.calviza.user.utils.ToastUtil;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cutils.ViewUtil;

public class FirstLoginFragment extends UserBaseFragment implements View.OnClickListener {

	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	private Button mLoginBn;
	private TextView mForgetPasswordText;
	private TextView mRegisterText;
	/**
	 * Trimmed text from the last login attempt, set before any validation; mHandler saves it as
	 * LoginPhone once the login succeeds.
	 */
	public String account = "";
	private LinearLayout mMainLayout;
	private PostLogin mPostLogin;
	private View mLoginRoot;
	/**
	 * mHandler is passed to PostLogin in login() and handles its reply; it reads mPostLogin, so it
	 * relies on login() having set that field before a message tagged PostLogin.what arrives.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PostLogin.what) {
				// A code of 1 is success; any other code shows the text from getCodeResult().
				if (mPostLogin.getCode() == 1) {
					SharePreferenceUtil.getInstance(getContext()).saveValue("LoginPhone", account);
					((IGoBinder) UserInfoImpl.getModule("GoBinder")).postSimpleEvent("UserInfo_userinfo_changed");
				} else {
					ToastUtil.makeText(getContext(), mPostLogin.getCodeResult());
				}
			}
		}
	};
	// Hides the header and pads the layout while the soft keyboard is shown
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Rect rect = new Rect();
			mMainLayout.getWindowVisibleDisplayFrame(rect);
			int marginBottomHeight = (int) context.getResources().getDimension(R.dimen.dp_41);
			int screenHeight = mMainLayout.getRootView().getHeight();
			int keyboardHeight = screenHeight - rect.bottom;
			// Example: a root height of 1920 px, a visible bottom of 1100 px and dp_41 resolving
			// to 123 px give 1920 - 1100 - 123 = 697 px of bottom padding with the header hidden.
			// With the keyboard closed the result is negative, so it is clamped to 0, the padding
			// is removed and the header shows again.
			keyboardHeight = keyboardHeight - marginBottomHeight;
			if (keyboardHeight < 0) {
				keyboardHeight = 0;
			}
			if (keyboardHeight > 0) {
				headLayout.setVisibility(View.GONE);
			} else {
				headLayout.setVisibility(View.VISIBLE);
			}
			mMainLayout.setPadding(0, 0, 0, keyboardHeight);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_first_login, null);
		setHeadView(view);
		initView(view);
		return view;
	}

	public void initView(View view) {
		KeyboardUtil.hideKb(context, view);
		headCenter.setVisibility(View.GONE);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);
		
		mLoginRoot = view.findViewById(R.id.login_root);
		
		mAccountEdit = (EditText) view.findViewById(R.id.account_edit);
		mPasswordEdit = (EditText) view.findViewById(R.id.account_password);
		mLoginBn = (Button) view.findViewById(R.id.account_login);
		mForgetPasswordText = (TextView) view.findViewById(R.id.forget_password);
		mRegisterText = (TextView) view.findViewById(R.id.guide_register_bn);
		mMainLayout = (LinearLayout) view.findViewById(R.id.login_layout);

		mRegisterText.setOnClickListener(this);
		mForgetPasswordText.setOnClickListener(this);
		mLoginBn.setOnClickListener(this);
		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		// Remembers the soft keyboard height once it is shown
		mLoginRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				
				Rect r = new Rect();  
        		mLoginRoot.getWindowVisibleDisplayFrame(r);  
        		
        		int screenHeight = mLoginRoot.getRootView().getHeight();  
        		int heightDifference = screenHeight - r.bottom;  
        		
        		int location[] = new int[2];  
        		mLoginRoot.getLocationInWindow(location);  
        			
        		// Differences of 100 px or less are treated as no keyboard, so bars at the screen
        		// edge are not stored as a keyboard height. The value is written only when it
        		// differs from the stored one, which avoids a preference write on every layout
        		// pass.
        		if (heightDifference > 100) {  
        			int saveKeyboard = SharePreferenceUtil.getInstance(getContext()).getIntValue("key_virtual_keyboard_height");  
        			if (heightDifference != saveKeyboard) {  
        				SharePreferenceUtil.getInstance(getContext()).saveValue("key_virtual_keyboard_height", heightDifference);  
        			}  
        		}  		
			}
		});
		
		mRegisterText.setText(Html.fromHtml(getString(R.string.guide_register_user)));
		mForgetPasswordText.setText(Html.fromHtml(getString(R.string.forget_password)));

		// Pre-fills the account that mHandler saved after the last successful login.
		if (!TextUtils.isEmpty(SharePreferenceUtil.getInstance(getContext()).getValue("LoginPhone"))) {

			mAccountEdit.setText("" + SharePreferenceUtil.getInstance(getContext()).getValue("LoginPhone"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == headLeftImage) {
			finish();
		} else if (v == mLoginBn) {
			MobclickAgent.onEvent(context, Um_Event.AC010201);
			login();
		} else if (v == mForgetPasswordText) {
			MobclickAgent.onEvent(context, Um_Event.AC010202);
			forgetPassword();
		} else if (v == mRegisterText) {
			MobclickAgent.onEvent(context, Um_Event.AC0101);
			register();
		}
	}

	/**
	 * Returns true only when the name passes every check in order: not empty, not starting with a
	 * digit, at most 20 characters as counted by Tools.getCharLength, and no special characters.
	 * The first failing check shows its own toast and the rest are skipped.
	 */
	public boolean isNickname(String nickname) {
		boolean result = false;
		if (Tools.isEmpty(nickname)) {
			Toast.makeText(getContext(), R.string.empty_nickname, Toast.LENGTH_SHORT).show();
		} else if (Tools.isFirstNum(nickname)) {
			Toast.makeText(getContext(), R.string.user_nickname_num, Toast.LENGTH_SHORT).show();
		} else if (Tools.getCharLength(nickname) > 20) {
			Toast.makeText(getContext(), R.string.nickname_char_length, Toast.LENGTH_SHORT).show();
		} else if (Tools.isSpecialChar(nickname)) {
			ToastUtil.makeText(getContext(), R.string.special_char);
		} else {
			result = true;
		}
		return result;
	}

	public void login() {
		// An account made only of digits must pass the phone check. Any other account, such as one
		// containing letters, skips that check and goes straight to the password check.
		account = mAccountEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString().trim();
		if (Tools.isNumeric(account)) {
			if (!Tools.isPhoneStart2(account)) {
				Toast.makeText(getContext(), R.string.fill_correct_phone, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (!Tools.isPasswordValid(password)) {
			ToastUtil.makeText(getContext(), R.string.input_effect_password);
		} else {
			// Only a valid password is sent, and only as its MD5 hash; the new PostLogin is given
			// mHandler and replaces any earlier one held in mPostLogin.
			password = MD5Util.getMD5(password);
			mPostLogin = new PostLogin(account, password, mHandler, context);
		}
	}

	public void forgetPassword() {
		ForgetPasswordFragment fragment = new ForgetPasswordFragment();
		addFragment(fragment);
	}

	/**
	 * Unlike forgetPassword, this calls removeAllFragment before adding RegisterFragment instead
	 * of simply adding it on top.
	 */
	public void register() {
		removeAllFragment();
		RegisterFragment fragment = new RegisterFragment();
		addFragment(fragment);
	}

	private TextWatcher mAccountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			InputFilter[] inputFilter = new InputFilter[] { new InputFilter.LengthFilter(20) };
			String temp = s.toString();
			if (!Tools.isEmpty(temp)) {
				if (Tools.isFirstNum(temp)) {
					mAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					mAccountEdit.setFilters(ViewUtil.phoneEditView());
				} else {
					mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					mAccountEdit.setFilters(inputFilter);
					if (Tools.getCharLength(temp) > 20) {
						ToastUtil.makeText(getContext(), R.string.nickname_char_length);
						s.delete(s.length() - 1, s.length());
					}

				}
			} else {
				mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				mAccountEdit.setFilters(inputFilter);
			}
		}
	};
}
