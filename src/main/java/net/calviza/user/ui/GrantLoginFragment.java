/*
 * Screen titled with the register string that offers two routes, both added with addFragment: the
 * login button opens FirstLoginFragment and the forget button opens ForgetPasswordFragment. The
 * back image finishes the screen.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.calviza.user.R;
import net.calviza.taldevel.utils.KeyboardUtil;

public class GrantLoginFragment extends UserBaseFragment implements View.OnClickListener {

	private Button mLoginBn;
	private Button mForgetBn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_grant_login, null);
		setHeadView(view);
		initView(view);
		return view;
	}

	public void initView(View view) {

		// Hides the keyboard on entry, as FirstLoginFragment also does.
		KeyboardUtil.hideKb(context, view);
		headCenter.setText(R.string.register);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);
		mLoginBn = (Button) view.findViewById(R.id.loginBn);
		mForgetBn = (Button) view.findViewById(R.id.forgetPassword);
		mLoginBn.setOnClickListener(this);
		mForgetBn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		if (view == headLeftImage) {
			finish();
		} else if (view == mLoginBn) {

			FirstLoginFragment fragment = new FirstLoginFragment();
			addFragment(fragment);
		} else if (mForgetBn == view) {
			forgetPassword();
		}
	}

	/**
	 * Same as FirstLoginFragment.forgetPassword: adds ForgetPasswordFragment on top without
	 * calling removeAllFragment first.
	 */
	public void forgetPassword() {
		ForgetPasswordFragment fragment = new ForgetPasswordFragment();
		addFragment(fragment);
	}
}
