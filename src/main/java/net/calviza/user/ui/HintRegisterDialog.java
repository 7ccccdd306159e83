/*
 * Dialog that asks the user to sign in, with one button that dismisses it and one that opens the
 * login screen through the UserInfo module for the Activity it was built with.
 */
package net.calviza.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.calviza.core.user.IUserInfo;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;

public class HintRegisterDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
	private Context mContext;
	private Button mHold = null;
	private Button mNow = null;

	public HintRegisterDialog(Activity context) {
		super(context);
		mAttached = context;
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before the content view is set, otherwise Android
		// raises an error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hint_register_dialog);
		mHold = (Button) findViewById(R.id.register_hold);
		mNow = (Button) findViewById(R.id.register_now);
		mHold.setOnClickListener(this);
		mNow.setOnClickListener(this);
		mHold.setOnTouchListener(this);
		mNow.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mHold) {
			dismiss();
		} else if (v == mNow) {
			// Any exception from the module lookup or from showLogin is only printed, and the
			// dialog is dismissed either way.
			try {
				((IUserInfo) UserInfoImpl.getModule("UserInfo")).showLogin(mAttached, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(Color.rgb(180, 215, 0));
		} else {
			v.setBackgroundColor(Color.WHITE);
		}
		// Returning false leaves the touch unconsumed, so the click listener still fires after the
		// pressed-colour highlight.
		return false;
	}

	private Activity mAttached;
}
