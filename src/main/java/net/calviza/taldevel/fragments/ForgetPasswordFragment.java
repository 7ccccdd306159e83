/*
 * Collects a phone number to start a password reset. The commit button stays grey and unclickable
 * until the field has non-blank text. On commit, spaces are stripped, the number is checked as a
 * phone, and a VerificaFragment is opened with the phone, smsType 2 and the name of
 * ResetPasswordFragment as the next step.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.cutils.ViewUtil;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
	private MyEditText accountEdit;
	private Button commitBn;
	private int mLostFocus;
	private int mGetFocus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_forget_password, null);
		setHeadView(view);
		initView(view);
		return view;
	}

	public void initView(View view){
		// mLostFocus holds a colour value and mGetFocus a drawable resource id; they go to
		// setBackgroundColor and setBackgroundResource respectively and must not be swapped.
		mLostFocus = context.getResources().getColor(R.color.focus_unable);
		mGetFocus = R.drawable.login_selected;
		headCenter.setText(R.string.forgetPassword);
		headRightImage.setVisibility(View.GONE);
		
		accountEdit = (MyEditText)view.findViewById(R.id.accountEdit);
		commitBn = (Button)view.findViewById(R.id.commitBn);
		
		headLeftImage.setOnClickListener(this);
		commitBn.setOnClickListener(this);
		accountEdit.setOnTextChangetListener(mOnTextChangeListener);
		accountEdit.setFilters(ViewUtil.phoneEditView());
		// The button starts disabled because the field starts empty; afterTextChanged enables it
		// later.
		commitBn.setClickable(false);
		commitBn.setFocusable(false);
		commitBn.setBackgroundColor(mLostFocus);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.headLeftImage:
				finish();
				break;
			case R.id.commitBn:
				commit();
				break;
			default:
				break;
		}
	}

	public void commit(){
		String phone = accountEdit.getText().toString().trim();
		// Inner spaces are removed too, so "123 4567" is checked as "1234567".
		phone=phone.replace(" ","").trim();
		if (Tools.isEmpty(phone)) {
			ToastUtil.makeText(R.string.fill_phone);
		}else{
			if(!Tools.isPhone(phone)){
				ToastUtil.makeText(R.string.input_correct_phone);
			}else{
				VerificaFragment fragment = new VerificaFragment();
				Bundle bundle = new Bundle();
				// The receiving fragment gets these argument keys: "phone", "smsType" (2 here) and
				// "fragment", the simple class name of the screen to go to after verification.
				bundle.putString("phone",phone);
				bundle.putInt("smsType", 2);
				bundle.putString("fragment",ResetPasswordFragment.class.getSimpleName());
				fragment.setArguments(bundle);
				addFragment(fragment);
			}
		}
	}
	
	private MyEditText.OnTextChangeLisener mOnTextChangeListener = new MyEditText.OnTextChangeLisener() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Text that is only whitespace counts as empty and keeps the button disabled.
			if (s.toString().trim().length()>0) {
				commitBn.setFocusable(true);
				commitBn.setClickable(true);
				commitBn.setBackgroundResource(mGetFocus);
			}else {
				commitBn.setClickable(false);
				commitBn.setFocusable(false);
				commitBn.setBackgroundColor(mLostFocus);
			}
		}
	};
}
