/*
 * Resets the password for the phone number and SMS code passed in the arguments. commit() checks
 * that both entries are filled, equal and valid, hashes them with MD5 and builds PostResetPassword
 * with this fragment's handler. The handler shows the server text when the reset or SMS login
 * result code is not 1.
 */
package net.calviza.taldevel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.request.PostResetPassword;
import net.calviza.taldevel.request.PostSmsLogin;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

	private TextView accountText;
	private MyEditText passwordEdit;
	private MyEditText resetPasswordEdit;
	private Button commitBn;

	private String mobile;
	private String sms;
	private PostResetPassword mPostReset;

	private PostSmsLogin mPostLogin;

	/**
	 * Each case reads its result from the request object kept in mPostReset or mPostLogin, so
	 * those fields must be set before their messages arrive.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case PostResetPassword.what:// 重设密码

				if (mPostReset.getCode() != 1) {
					ToastUtil.makeText(mPostReset.getCodeResult());

					return;
				}

				break;

			case PostSmsLogin.what:// 登陆

				if (mPostLogin.getCode() != 1) {
					ToastUtil.makeText(mPostLogin.getCodeResult());
				}

				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_reset_password, null);

		setHeadView(view);

		getIntents();

		initView(view);

		return view;
	}

	public void getIntents() {
		// The fragment must be created with arguments holding "phone" and "sms"; a null bundle
		// would throw here.
		Bundle bundle = getArguments();
		mobile = bundle.getString("phone");
		sms = bundle.getString("sms");
	}

	public void initView(View view) {
		headCenter.setText(R.string.reset_password_title);

		// Both header images are hidden, so this screen shows no back image in the header.
		headLeftImage.setVisibility(View.GONE);
		headRightImage.setVisibility(View.GONE);

		accountText = (TextView) view.findViewById(R.id.accountText);
		passwordEdit = (MyEditText) view.findViewById(R.id.passwordEdit);
		resetPasswordEdit = (MyEditText) view.findViewById(R.id.resetPasswordEdit);
		commitBn = (Button) view.findViewById(R.id.commitBn);

		// Shows the number as formatted by Tools.getPrefixSpaceMobile rather than the raw string.
		accountText.setText(Tools.getPrefixSpaceMobile(mobile));

		commitBn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commitBn:
			commit();
			break;

		default:
			break;
		}

	}

	public void commit() {

		String password = passwordEdit.getText().toString().trim();
		String resetPassword = resetPasswordEdit.getText().toString().trim();

		// The order of checks decides the message shown: empty fields report fill_password before
		// a mismatch, and a mismatch is reported before an invalid password.
		if (Tools.isArrayEmpty(password, resetPassword)) {
			ToastUtil.makeText(R.string.fill_password);
			return;
		}

		// The plain texts are compared before hashing; since they match, the two hashes sent are
		// also equal.
		if (!password.equals(resetPassword)) {
			ToastUtil.makeText(R.string.password_disagree);
			return;
		}

		if (!Tools.isPasswordValid(password)) {
			ToastUtil.makeText(R.string.input_effect_password);
			return;
		}

		// 进行MD5加密
		password = MD5Util.getMD5(password);
		// Both hashes, not the plain passwords, go into the reset request together with the phone
		// number and SMS code.
		resetPassword = MD5Util.getMD5(resetPassword);
		// 传递加密串
		mPostReset = new PostResetPassword(mobile, sms, password, resetPassword, handler, context);
	}

	// 登陆
	public void goLogin() {

		mPostLogin = new PostSmsLogin(mobile, sms, handler, context);
	}

	public void skipActivity() {

		Intent intent = new Intent(context, MainActivity.class);

		startActivity(intent);

		getActivity().finish();

	}
}
