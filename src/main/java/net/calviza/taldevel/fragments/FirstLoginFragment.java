/*
 * Handles account login: the account is checked as a phone number if it is numeric and as a
 * nickname otherwise, and the password is checked and then MD5-hashed. The result goes into a
 * PostLogin request, and the handler shows the result message for any code other than 1. Two
 * global layout listeners react to the soft keyboard. One stores its height in shared preferences;
 * the other pads the form above it and hides the header and avatar while it is open. Links open
 * the forgot-password and register screens.
 */
package net.calviza.taldevel.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.request.PostLogin;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.cutils.ViewUtil;

public class FirstLoginFragment extends BaseFragment implements View.OnClickListener {
	private TextView mForgetPasswordText;
	private TextView mRegisterText;
	private Button mLoginBn;
	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	private FrameLayout mAvatorLayout;
	private LinearLayout mMainLayout;
    private View mLoginRoot;
	private PostLogin mPostLogin;
	/**
	 * Receives the PostLogin result message and reads the request object that login() stored in
	 * mPostLogin; only code 1 shows no toast.
	 */
	Handler mHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PostLogin.what){
				if (mPostLogin.getCode() != 1){
					ToastUtil.makeText(mPostLogin.getCodeResult());
				}
			}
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

	public void initView(View view){
		// Hides the soft keyboard when the screen is built.
		KeyboardUtil.hideKb(context, view);
		headCenter.setVisibility(View.GONE);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);

        mLoginRoot = view.findViewById(R.id.login_root);
		mAccountEdit = (EditText)view.findViewById(R.id.account_edit);
		mPasswordEdit = (EditText)view.findViewById(R.id.account_password);
		mLoginBn = (Button)view.findViewById(R.id.account_login);
		mForgetPasswordText = (TextView)view.findViewById(R.id.forget_password);
		mRegisterText = (TextView)view.findViewById(R.id.guide_register_bn);
		mMainLayout = (LinearLayout)view.findViewById(R.id.login_layout);

		mAvatorLayout = (FrameLayout)view.findViewById(R.id.avator_layout);

		mRegisterText.setOnClickListener(this);
		mForgetPasswordText.setOnClickListener(this);
		mLoginBn.setOnClickListener(this);
        // Runs on every layout pass, so the padding follows the keyboard as it opens and closes.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mLoginRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mLoginRoot.getWindowVisibleDisplayFrame(rect);
                // Hidden height is the root view height minus the bottom of the visible frame.
                // Anything over 100 px counts as the keyboard; with a 1920 px root and bottom at
                // 1100, 820 is stored.
                int rootInvisibleHeight = mLoginRoot.getRootView().getHeight() - rect.bottom;
                final int[] location = new int[2];
                mLoginRoot.getLocationInWindow(location);
                // 记录软键盘高度
                if (rootInvisibleHeight > 100) {
                    final int keyboardHeight = SharePreferenceUtil.getInstance().getIntValue("key_virtual_keyboard_height");
                    // Writes only when the height changed, so repeated layout passes don't rewrite
                    // the same value.
                    if (rootInvisibleHeight != keyboardHeight) {
                        SharePreferenceUtil.getInstance().saveValue("key_virtual_keyboard_height", rootInvisibleHeight);
                    }
                }
            }
        });
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.headLeftImage:
				finish();
				break;
			case R.id.account_login:
				login();
				break;
			case R.id.forget_password:
				forgetPassword();
				break;
			case R.id.guide_register_bn:
				register();
				break;
			default:
				break;
		}
	}

	public void login(){
		String account = mAccountEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString().trim();
		if (Tools.isArrayEmpty(account,password)) {
			ToastUtil.makeText(R.string.fill_content);
		}else{
			// A numeric account must be a valid phone number or a toast is shown; a non-numeric
			// one must pass isNickname, and failing that returns with no toast here.
			if (Tools.isNumeric(account)) {
				if(!Tools.isPhone(account)){
					ToastUtil.makeText(R.string.fill_correct_phone);
					return;
				}
			}else {
				if(!Tools.isNickname(account)){
					return;
				}
			}
			if(!Tools.isPasswordValid(password)){
				ToastUtil.makeText(R.string.input_effect_password);
			}else{
				// Only the MD5 hash of the trimmed password is handed to PostLogin, along with
				// mHandler, which later receives the result.
				password = MD5Util.getMD5(password);
				mPostLogin = new PostLogin(account,password,mHandler,context);
			}
		}
	}
	
	public void forgetPassword(){
		ForgetPasswordFragment fragment = new ForgetPasswordFragment();
		addFragment(fragment);
	}
	
	public void register(){
		// Registering clears the fragment stack first, whereas forgetPassword stacks its fragment
		// on top of this one.
		removeAllFragment();
		RegisterFragment fragment = new RegisterFragment();
		addFragment(fragment);
	}
	
	
	private TextWatcher mAccountWatcher = new TextWatcher() {   
        
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count)   
        {
        	
        }  
        
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
            
        }  
        
        @Override  
        public void afterTextChanged(Editable s) {  
        	InputFilter[] inputFilter = {new InputFilter.LengthFilter(20)};
        	String temp = s.toString();
        	// An account starting with a digit switches to phone input and phone filters.
        	// Otherwise the input becomes text limited to 20, and text longer than 20 by
        	// Tools.getCharLength shows a toast and loses its last character.
        	if (!Tools.isEmpty(temp)) {
        		if (Tools.isFirstNum(temp)) {
                	mAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                	mAccountEdit.setFilters(ViewUtil.phoneEditView());
                }else{
                	mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                	mAccountEdit.setFilters(inputFilter);
                	if (Tools.getCharLength(temp)>20) {
						ToastUtil.makeText(R.string.nickname_char_length);
						s.delete(s.length()-1,s.length());
					}
                }
			}else{
				mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				mAccountEdit.setFilters(inputFilter);
			}
        }  
          
    };

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			final Rect r = new Rect();
			mMainLayout.getWindowVisibleDisplayFrame(r);
			int marginBottomHeight= (int) context.getResources().getDimension(R.dimen.dp_41);
			int windowHeight= mMainLayout.getRootView().getHeight();
			int notifyHeight=r.top;
			// Padding is keyboard height minus the dp_41 margin, clamped at 0. With a 1920 px
			// root, bottom at 1100 and dp_41 at 123 px, padding is 697; with no keyboard, bottom
			// is near the root height and padding is 0.
			int keyboardHeight=windowHeight-r.bottom;
			int padding=keyboardHeight-marginBottomHeight;
			padding=padding>0?padding:0;
			Debuger.logI("lwl","windowHeight="+windowHeight+";notifyHeight="+notifyHeight+";bottom="+r.bottom+";keyboardHeight="+keyboardHeight+";padding="+padding);
			// Any positive padding means the keyboard covers the form, so the header and avatar
			// are hidden to make room, then shown again when it closes.
			if(padding>0){
				headLayout.setVisibility(View.GONE);
				mAvatorLayout.setVisibility(View.GONE);
			}else{
				mAvatorLayout.setVisibility(View.VISIBLE);
				headLayout.setVisibility(View.VISIBLE);
			}
			mMainLayout.setPadding(0,0,0,padding);
		}
	};

}
