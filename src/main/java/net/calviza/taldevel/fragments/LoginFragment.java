/*
 * Login screen for an account that is already known. The phone, uid and nickname come from the
 * arguments. getData looks up the cached member row for that uid, and showUserInfo shows its
 * avatar and name, falling back to saved preferences. login checks the password, hashes it with
 * MD5 and hands it to PostLogin, whose failures the handler shows as toasts. Two layout listeners
 * watch the soft keyboard: one saves its height in preferences, the other pads the form above it
 * and hides the avatar while it is open.
 */
package net.calviza.taldevel.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostLogin;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
	public static final String INTENT_PHONE = "phone";
	public static final String INTENT_UID = "uid";
	public static final String INTENT_NICK = "nick";
	private View mLoginRoot;
	private MemberInfoDao mDao;
	private MemberInfoTable mMemberInfoTable;
	private EditText mPasswordEdit;
	private String mPhone, mUid, mNick;
	private TextView mUserNameText, mForgetPasswordText, mRegisterText;
	private GoNetworkImageView mAvatorImage;
	private Button mLoginBn;
	private LinearLayout mMainLayout;
	private FrameLayout mAvatorLayout;
	private UserIconHelper mUserIconHelper;
	private PostLogin mPostLogin;
	/**
	 * Responds only to PostLogin's message. Any code other than 1 shows the result text from the
	 * stored PostLogin, so mPostLogin must already be set when this runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PostLogin.what && mPostLogin.getCode() != 1) {
			    ToastUtil.makeText(mPostLogin.getCodeResult());
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_login, null);
		setHeadView(view);
		// getData must run before initView, since showUserInfo at the end of initView reads
		// mMemberInfoTable.
		getData();
		initView(view);
		return view;
	}

	public void getData() {
		mUserIconHelper = UserIconHelper.getInstance(context);
		mDao = MemberInfoDao.getInstance();
		Bundle bundle = getArguments();
		mPhone = bundle.getString(INTENT_PHONE);
		mUid = bundle.getString(INTENT_UID);
		mNick = bundle.getString(INTENT_NICK);
		// The cache key is made from the uid with a second argument of 0.
		String primaryKey = MemberInfoTable.createPrimaryKey(mUid, 0);
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("primaryKey", primaryKey);
		// This stays null when no row matches, which sends showUserInfo down its preference
		// fallback.
		mMemberInfoTable = (MemberInfoTable) mDao.queryForFirst(where);
	}

	public void initView(View view) {

		KeyboardUtil.hideKb(context, view);
		// These head views come from setHeadView in BaseFragment, so they exist only after it has
		// run.
		headCenter.setVisibility(View.GONE);
		headRightImage.setVisibility(View.GONE);
		headRightBn.setText(R.string.switch_account);
		headRightBn.setVisibility(View.VISIBLE);
		headRightBn.setOnClickListener(this);
		headLeftImage.setOnClickListener(this);
		mLoginRoot = view.findViewById(R.id.login_root);
		mAvatorImage = (GoNetworkImageView) view.findViewById(R.id.avator_image);
		mUserNameText = (TextView) view.findViewById(R.id.user_name);
		mPasswordEdit = (EditText) view.findViewById(R.id.account_password);
		mLoginBn = (Button) view.findViewById(R.id.account_login);
		mForgetPasswordText = (TextView) view.findViewById(R.id.forget_password);
		mRegisterText = (TextView) view.findViewById(R.id.guide_register_bn);
		mMainLayout = (LinearLayout) view.findViewById(R.id.login_layout);
		mAvatorLayout = (FrameLayout) view.findViewById(R.id.avator_layout);

		mRegisterText.setOnClickListener(this);
		mForgetPasswordText.setOnClickListener(this);
		mLoginBn.setOnClickListener(this);
		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		mLoginRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mLoginRoot.getWindowVisibleDisplayFrame(r);
				// Height of the root view below the visible frame, which is the part the keyboard
				// covers. For example, a 1920 px root with r.bottom 1100 gives 820.
				int rootInvisibleHeight = mLoginRoot.getRootView().getHeight() - r.bottom;
				int[] location = new int[2];
				mLoginRoot.getLocationInWindow(location);
				// Values of 100 px or less are taken as no keyboard, for example a system bar.
				if (rootInvisibleHeight > 100) {
					int height = SharePreferenceUtil.getInstance().getIntValue("key_virtual_keyboard_height");
					// Preferences are written only when the measured height changes, not on every
					// layout pass.
					if (rootInvisibleHeight != height) {
						SharePreferenceUtil.getInstance().saveValue("key_virtual_keyboard_height",
								rootInvisibleHeight);
					}
				}
			}
		});
		showUserInfo();

	}

	public void showUserInfo() {
		if (mMemberInfoTable != null) {
			mUserIconHelper.showUserIcon(mAvatorImage, mMemberInfoTable.getMemberId(), mMemberInfoTable.getIcon());
			// An empty stored name falls back to the nickname from the arguments.
			String name = Tools.isEmpty(mMemberInfoTable.getName()) ? mNick : mMemberInfoTable.getName();
			mUserNameText.setText(name);
		} else {
			String avator = SharePreferenceUtil.getInstance().getValue("key_avator");
			String nickName = SharePreferenceUtil.getInstance().getValue("key_nickname");
			if (Tools.isEmpty(nickName))
				nickName = mNick;
			mUserNameText.setText(nickName);
			try {
				// decodeFile returns null for a missing or undecodable path, so both null and
				// exceptions end on the default icon.
				Bitmap bitmap = BitmapFactory.decodeFile(avator);
				if (bitmap == null)
					bitmap = StaticTemporaryData.getInstance().getDefaultUserIcon();
				mAvatorImage.setImageBitmap(bitmap);
			} catch (Exception e) {
				mAvatorImage.setImageBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:// 返回
			finish();
			break;
		case R.id.account_login:// 登录
			login();
			break;
		case R.id.forget_password:// 忘记密码
			forgetPassword();
			break;
		case R.id.guide_register_bn:// 去注册
			register();
			break;
		case R.id.headRightBn:// 切换用户
			switchLogin();
			// Records the switch-account tap as the event key "k104".
			DataCollection.put("k104");
			break;
		default:
			break;
		}
	}

	public void switchLogin() {
		FirstLoginFragment fragment = new FirstLoginFragment();
		addFragment(fragment);
	}

	public void login() {
		String password = mPasswordEdit.getText().toString().trim();
		// Rejected passwords only show a toast; nothing is sent.
		if (!Tools.isPasswordValid(password)) {
			ToastUtil.makeText(R.string.input_effect_password);
		} else {
			password = MD5Util.getMD5(password);
			// The nickname is used as the login name when present; otherwise the phone number is
			// used.
			String s = Tools.isEmpty(mNick)?mPhone:mNick;
		    // Kept in the field so the handler can read its code and result text.
		    mPostLogin=new PostLogin(s, password, handler, context);
		}
	}

	public void forgetPassword() {
		ForgetPasswordFragment fragment = new ForgetPasswordFragment();
		addFragment(fragment);
	}

	public void register() {
		// Clears the whole fragment stack before adding the registration page, unlike the other
		// navigation methods.
		removeAllFragment();
		RegisterFragment fragment = new RegisterFragment();
		addFragment(fragment);

	}

	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			Rect r = new Rect();
			mMainLayout.getWindowVisibleDisplayFrame(r);
			int marginBottomHeight = (int) context.getResources().getDimension(R.dimen.dp_41);
			int screenHeight = mMainLayout.getRootView().getHeight();
			int keyboardHeight = screenHeight - r.bottom;
			// Keyboard height minus a 41 dp bottom margin, clamped at 0. For example, 820 px of
			// keyboard with a 123 px margin gives 697 px of bottom padding, which hides the
			// avatar. A closed keyboard gives 0 and shows it again.
			int height = keyboardHeight - marginBottomHeight;
			if (height < 0) {
				height = 0;
			}
			Debuger.logI("lwl", "windowHeight=" + screenHeight + ";notifyHeight=" + r.top
					+ ";bottom=" + r.bottom + ";keyboardHeight="
					+ keyboardHeight + ";padding=" + height);
			if (height > 0) {
				mAvatorLayout.setVisibility(View.GONE);
			} else {
				mAvatorLayout.setVisibility(View.VISIBLE);
			}
			// Bottom padding moves the form up so the password field and button stay above the
			// keyboard.
			mMainLayout.setPadding(0, 0, 0, height);
		}
	};
}
