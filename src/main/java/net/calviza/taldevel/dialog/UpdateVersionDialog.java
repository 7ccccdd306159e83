/*
 * Asks the user to confirm an app upgrade for a given APK path and version code. Confirm hands
 * both to AppUpgradeListener.choiceDown and then cancels the dialog; cancel only cancels it.
 * setTitle writes into the view that initView finds, so it must be called after onCreate.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.AppUpgradeListener;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {
	private Button mConfirmBn;
	private Button mCancelBn;
	private String mApkPath;
	private TextView mTitle;
	private Context mContext;

	private String mVersionCode = "";

	public UpdateVersionDialog(Context context, String apkPath,
			String versionCode) {
		super(context);
		mContext = context;
		mApkPath = apkPath;
		mVersionCode = versionCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the order the
		// window feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window wind = this.getWindow();
		wind.setBackgroundDrawableResource(android.R.color.transparent);
		wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wind.setWindowAnimations(android.R.style.Animation_Dialog);

		this.setContentView(R.layout.dialog_update_version);
		initView();
	}

	public void initView() {
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mConfirmBn = (Button) findViewById(R.id.dialog_confirm);
		mCancelBn = (Button) findViewById(R.id.dialog_cancel);
		mConfirmBn.setOnClickListener(this);
		mCancelBn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_confirm:
			confirmBn();
			break;
		case R.id.dialog_cancel:
			cancelBn();
			break;
		default:
			break;
		}
	}

	public void cancelBn() {
		this.cancel();
	}

	/**
	 * Overloads Dialog's setTitle with a String parameter, so a String argument lands here while a
	 * CharSequence or resource id still goes to Dialog. Called before onCreate, mTitle is still
	 * null.
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void confirmBn() {
		AppUpgradeListener.choiceDown(mContext, mApkPath, mVersionCode);
		this.cancel();
	}
}
