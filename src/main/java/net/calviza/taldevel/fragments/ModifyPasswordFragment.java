/*
 * Lets the signed-in user change the password. The header button runs commit, which validates the
 * three fields locally and, if they pass, gives their MD5 hashes to a PostModifyPassword request.
 * The request reports back through the handler field, which checks the result code and either
 * closes the screen or shows the returned message. The forget-password link pushes a
 * ForgetPasswordFragment instead.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostModifyPassword;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ModifyPasswordFragment extends BaseFragment implements
		View.OnClickListener {

	private MyEditText mOldPassword;
	private MyEditText mNewPassword;
	private MyEditText mConfirmPassword;
	private PostModifyPassword mPost;
	private TextView mforgetPasswordText;
	private CurrentUserInfos mCurrentUserInfos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentUserInfos = CurrentUserInfos.getInstance(getActivity());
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
		// The right header button serves as the save action on this screen, so it is made visible
		// and labelled save.
		headRightOtherBn.setVisibility(View.VISIBLE);
		headRightOtherBn.setText(R.string.save);
		mOldPassword = (MyEditText) view.findViewById(R.id.oldPasswordEdit);
		mNewPassword = (MyEditText) view.findViewById(R.id.newPasswordEdit);
		mConfirmPassword = (MyEditText) view
				.findViewById(R.id.newPasswordConfrimEdit);
		headRightOtherBn.setOnClickListener(this);
		mforgetPasswordText = (TextView) view
				.findViewById(R.id.forgetPasswordText);
		mforgetPasswordText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			finish();
			break;
		case R.id.headRightOtherBn:
			commit();
			break;
		case R.id.forgetPasswordText:
			forgetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: any empty field, then a minimum length of 6 for the old and new
	 * passwords, then new equals confirm, then Tools.isPasswordValid on all three. The first
	 * failing check decides the toast. For example, old "abc123", new "abc1234" and confirm
	 * "abc1235" pass the length check and stop at the mismatch toast.
	 */
	public void commit() {
		String old = mOldPassword.getText().toString().trim();
		String newstr = mNewPassword.getText().toString().trim();
		String confirm = mConfirmPassword.getText().toString().trim();

		if (Tools.isArrayEmpty(old, newstr, confirm)) {
			ToastUtil.makeText(R.string.fill_complete);
		} else {
			if ((old.length() >= 6) && (newstr.length() >= 6)) {
				if (!newstr.equals(confirm)) {
					ToastUtil.makeText(R.string.password_disagree);
				} else if (Tools.isPasswordValid(old)
						&& Tools.isPasswordValid(newstr)
						&& Tools.isPasswordValid(confirm)) {
					// The request is given only the hashes. Hashing comes after validation so the
					// length and format checks see the plain text.
					old = MD5Util.getMD5(old);
					newstr = MD5Util.getMD5(newstr);
					confirm = MD5Util.getMD5(confirm);
					// Confirm is passed before the new password, but after the equality check both
					// hold the same hash, so the order does not change the values given.
					mPost = new PostModifyPassword(old, confirm, newstr,
							handler, context);
				} else {
					ToastUtil.makeText(R.string.input_effect_password);
				}
			} else {
				ToastUtil.makeText(R.string.input_effect_password);
			}
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment. Replies are matched by PostModifyPassword.what; a code of 1 means
	 * success, and any other code shows getCodeResult as the message.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PostModifyPassword.what) {
				if (mPost.getCode() == 1) {
					ToastUtil.makeText(R.string.modify_password_toast);
					finish();
				} else {
					ToastUtil.makeText(mPost.getCodeResult());
				}
			}

		}
	};

	private void forgetPassword() {
		addFragment(new ForgetPasswordFragment());
	}
}
