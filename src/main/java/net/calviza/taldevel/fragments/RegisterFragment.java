/*
 * Lets a user enter a phone number to start registration, then routes to the next screen based on
 * a server check. A text listener enables the register button only while the field holds non-blank
 * text. register() normalises and validates the number, then creates a PostCheckMobile with this
 * fragment's handler, and the handler acts on the code that request reports. The field mobile is
 * shared: register() fills it, the handler overwrites it with the number returned by the check,
 * and skipFragment() passes it on.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.request.PostCheckMobile;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.cutils.ViewUtil;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private MyEditText accountEdit;

	private Button registerBn;

	private String mobile = "";

	private PostCheckMobile mPostCheck;

	/**
	 * mLostFocus holds a resolved color value, applied with setBackgroundColor. mGetFocus holds a
	 * drawable resource id, applied with setBackgroundResource. Swapping the two setters would
	 * misread the integers.
	 */
	private int mLostFocus;
	private int mGetFocus;

	/**
	 * The handler reads the check result from mPostCheck, so it relies on register() having
	 * assigned that field before the message arrives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == PostCheckMobile.what) {

				// Code 1 accepts the number and opens verification. Code 10137 shows the server
				// text and opens GrantLoginFragment instead. Any other code only shows the server
				// text.
				if (mPostCheck.getCode() == 1) {

					mobile = mPostCheck.getMobile();
					skipFragment();
				} else if (mPostCheck.getCode() == 10137) {
					ToastUtil.makeText(mPostCheck.getCodeResult());

					GrantLoginFragment fragment = new GrantLoginFragment();

					addFragment(fragment);
				} else {
					ToastUtil.makeText(mPostCheck.getCodeResult());
				}
			}
		}
	};

	private MyEditText.OnTextChangeLisener mOnTextChangeListener = new MyEditText.OnTextChangeLisener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Trimming means a field holding only spaces keeps the button disabled.
			if (s.toString().trim().length() > 0) {
				registerBn.setFocusable(true);
				registerBn.setClickable(true);
				registerBn.setBackgroundResource(mGetFocus);
			} else {
				registerBn.setClickable(false);
				registerBn.setFocusable(false);
				registerBn.setBackgroundColor(mLostFocus);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_register, null);

		DataCollection.put("k100");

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

		accountEdit = (MyEditText) view.findViewById(R.id.accountEdit);
		registerBn = (Button) view.findViewById(R.id.registBn);

		headRightBn.setText(R.string.switchLogin);

		headLeftImage.setOnClickListener(this);
		headRightBn.setOnClickListener(this);
		registerBn.setOnClickListener(this);

		accountEdit.setOnTextChangetListener(mOnTextChangeListener);

		accountEdit.setFilters(ViewUtil.phoneEditView());

		// The button starts disabled because afterTextChanged fires only on edits, so the empty
		// field on first display needs this state set here.
		registerBn.setClickable(false);
		registerBn.setFocusable(false);
		registerBn.setBackgroundColor(mLostFocus);

		TextView protrolText = (TextView) view
				.findViewById(R.id.registerProtrol);

		// The protocol text comes from assets as HTML, and tapping it opens the web protocol page
		// with type 1.
		String protrol = AssetsUtil.getHtmlProperties("protrol");

		protrolText.setText(Html.fromHtml(protrol));

		protrolText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.headLeftImage:
			finish();
			break;

		case R.id.registBn:
			register();
			break;
		case R.id.registerProtrol:
			// 注册协议
			UIHelper.showWebProtocol(context, 1);
			break;
		case R.id.headRightBn:
			login();

			DataCollection.put("k104");
			break;
		default:
			break;
		}

	}

	public void login() {

		Fragment fragment = skipLoginFragment();

		addFragment(fragment);
	}

	public void register() {

		// Spaces are removed inside the number as well as at its ends, so "123 4567 8901" becomes
		// "12345678901" before the checks.
		mobile = accountEdit.getText().toString().trim();

		mobile = mobile.replace(" ", "");

		mobile = mobile.trim();

		// The empty check runs first, so blank input gets the phone hint rather than the format
		// error.
		if (Tools.isEmpty(mobile)) {
			ToastUtil.makeText(R.string.hintPhone);

			return;
		}
		if (!Tools.isPhone(mobile)) {

			ToastUtil.makeText(R.string.input_correct_phone);
			return;
		}

		// No call is made on the object here; the handler reads its outcome through mPostCheck.
		mPostCheck = new PostCheckMobile(mobile, handler, context);
	}

	public void skipFragment() {
		// Passes the phone number, smsType 1 for registration and the simple name of
		// RegisterPasswordFragment under the key "fragment".
		VerificaFragment fragment = new VerificaFragment();
		Bundle bundle = new Bundle();
		bundle.putString("phone", mobile);
		// 验证码类型 1为注册验证码
		bundle.putInt("smsType", 1);
		bundle.putString("fragment",
				RegisterPasswordFragment.class.getSimpleName());
		fragment.setArguments(bundle);
		addFragment(fragment);
	}

	/**
	 * Values from preferences are overridden by any non-empty name, mobile or icon in the local
	 * member record for the stored uid. A uid below 1, or an empty nickname after that merge,
	 * gives FirstLoginFragment; otherwise LoginFragment receives uid, nick and phone. For example,
	 * uid 0 yields FirstLoginFragment, while uid 42 with a nickname yields LoginFragment.
	 */
	public static Fragment skipLoginFragment() {

		long uid = SharePreferenceUtil.getInstance().getLongValue(
				"key_uid");

		String nick = SharePreferenceUtil.getInstance().getValue(
				"key_nickname");

		String phone = SharePreferenceUtil.getInstance().getValue(
				"key_phone");

		String icon = SharePreferenceUtil.getInstance().getValue(
				"key_avator");

		MemberInfoDao dao = MemberInfoDao.getInstance();

		// When getInstance returns null, the preference values are used unchanged.
		if (dao != null) {

			String primaryKey = MemberInfoTable.createPrimaryKey(
					String.valueOf(uid), 0);

			MemberInfoTable info = dao.query(primaryKey);

			if (info != null) {
				if (!Tools.isEmpty(info.getName())) {
					nick = info.getName();
				}

				if (!Tools.isEmpty(info.getMobile())) {
					phone = info.getMobile();
				}

				if (!Tools.isEmpty(info.getIcon())) {
					icon = info.getIcon();
				}
			}

		}

		Fragment fragment;

		if (uid < 1) {
			fragment = new FirstLoginFragment();
		} else {
			if (!Tools.isEmpty(nick)) {

				fragment = new LoginFragment();

				Bundle bundle = new Bundle();
				bundle.putString("uid", String.valueOf(uid));
				bundle.putString("nick", nick);
				bundle.putString("phone", phone);

				fragment.setArguments(bundle);
			} else {
				fragment = new FirstLoginFragment();
			}
		}

		return fragment;
	}
}
