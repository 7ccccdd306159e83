/*
 * Entry screen with two buttons. Login stacks a FirstLoginFragment and forgot-password stacks a
 * ForgetPasswordFragment; the header's left image closes it, and the title uses the register
 * string.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.KeyboardUtil;

public class GrantLoginFragment extends BaseFragment implements View.OnClickListener {
	private Button mForgetBn;
	private Button mLoginBn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_grant_login, null);
		setHeadView(view);
		initView(view);
		return view;
	}

	public void initView(View view){
		// Hides the soft keyboard as soon as the screen is built.
		KeyboardUtil.hideKb(context, view);
		headCenter.setText(R.string.register);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);

		mLoginBn = (Button)view.findViewById(R.id.loginBn);
		mForgetBn = (Button)view.findViewById(R.id.forgetPassword);

		mLoginBn.setOnClickListener(this);
		mForgetBn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.headLeftImage:
				finish();
				break;
			case R.id.loginBn:
				FirstLoginFragment fragment = new FirstLoginFragment();
				addFragment(fragment);
				break;
			case R.id.forgetPassword:
				forgetPassword();
				break;
			default:
				break;
		}
	}

	public void forgetPassword(){
		ForgetPasswordFragment fragment = new ForgetPasswordFragment();
		addFragment(fragment);
	}
}
