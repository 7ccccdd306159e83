/*
 * Collects a phone number for a password reset. Once the number passes the checks, it opens
 * VerificaFragment with the number, an smsType of 2, and the simple name of ResetPasswordFragment
 * as the fragment to show next. The commit button starts disabled and grey, and the text listener
 * enables it only while the field holds non-space text.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import net.calviza.core.consts.Um_Event;
import net.calviza.user.R;
import net.calviza.user.utils.ToastUtil;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.cutils.ViewUtil;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ForgetPasswordFragment extends UserBaseFragment implements
		View.OnClickListener {
	private MyEditText accountEdit;
	private Button commitBn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_forget_password, null);
		setHeadView(view);
		initView(view);
		return view;
	}

	public void initView(View view) {
		// mLostFocus holds a colour value and mGetFocus a drawable resource id, so they are
		// applied with setBackgroundColor and setBackgroundResource respectively; both are set
		// here before the text listener can use them.
		mLostFocus = context.getResources().getColor(R.color.focus_unable);
		mGetFocus = R.drawable.login_selected;
		headCenter.setText(R.string.forgetPassword);
		headRightImage.setVisibility(View.GONE);
		accountEdit = (MyEditText) view.findViewById(R.id.accountEdit);
		commitBn = (Button) view.findViewById(R.id.commitBn);
		headLeftImage.setOnClickListener(this);
		commitBn.setOnClickListener(this);
		accountEdit.setOnTextChangetListener(mOnTextChangeListener);
		accountEdit.setFilters(ViewUtil.phoneEditView());
		commitBn.setClickable(false);
		commitBn.setFocusable(false);
		commitBn.setBackgroundColor(mLostFocus);
	}

	@Override
	public void onClick(View view) {
		if (view == commitBn) {
			MobclickAgent.onEvent(context, Um_Event.AC01020201);
			commit();
		} else if (headLeftImage == view) {
			finish();
		}
	}

	public void commit() {
		String phone = accountEdit.getText().toString().trim()
				.replace(" ", "").trim();
		if (Tools.isEmpty(phone)) {
			ToastUtil.makeText(getContext(), R.string.fill_phone);
		} else if (!Tools.isPhoneStart2(phone)) {
			ToastUtil.makeText(getContext(), R.string.input_correct_phone);
		} else {
			VerificaFragment fragment = new VerificaFragment();
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			bundle.putInt("smsType", 2);
			bundle.putString("fragment",
					ResetPasswordFragment.class.getSimpleName());
			fragment.setArguments(bundle);
			addFragment(fragment);
		}

	}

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
			// Text made only of whitespace counts as empty, so the button stays disabled.
			if (s.toString().trim().length() > 0) {
				commitBn.setFocusable(true);
				commitBn.setClickable(true);

				commitBn.setBackgroundResource(mGetFocus);
			} else {
				commitBn.setClickable(false);
				commitBn.setFocusable(false);

				commitBn.setBackgroundColor(mLostFocus);
			}
		}
	};

	/**
	 * Background states for the commit button, filled in by initView.
	 */
	private int mLostFocus, mGetFocus;
}
