/*
 * Test screen that shows the current user's id, type, name and icon, with buttons to log in,
 * register and sync through the UserInfo module. It subscribes to the GoBinder login and
 * user-info-changed events, and each one rebuilds the status text. The subscription made in
 * onCreate is removed in onDestroy.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;

public class TestActivity extends BaseActivity  implements View.OnClickListener{
	private TextView mStatus = null;
	private Button mLogin = null;
	private Button mRegister = null;
	private Button mLogout = null;
	private Button mSync = null;
	
	/**
	 * Cast to the concrete UserInfoImpl. The screen calls getCurrentUserInfo, sync, showLogin and
	 * showRegister on it.
	 */
	UserInfoImpl mUser = null;
	private IGoBinder mGoBinder = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		mStatus = (TextView) findViewById(R.id.test_status);
		mLogin = (Button) findViewById(R.id.test_login);
		mLogout = (Button) findViewById(R.id.test_loginout);
		mSync = (Button) findViewById(R.id.test_sync);
		mRegister = (Button) findViewById(R.id.test_register);
		
		mLogin.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mSync.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		
		try {
			mUser = (UserInfoImpl)UserInfoImpl.getModule("UserInfo");
			mGoBinder = (IGoBinder) UserInfoImpl.getModule("GoBinder");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only these two event names reach mReceiver. Registration needs mGoBinder, so it must
		// follow the module lookup above.
		GoEventFilter filter = new GoEventFilter();
		filter.addWhat("UserInfo_login");
		filter.addWhat("UserInfo_userinfo_changed");
		mGoBinder.registerReceiver(mReceiver, filter);
		
		// Fills the status once at start. Later refreshes come from the receiver.
		setupUserInfos();
		
	}

	private void setupUserInfos() {
		// Posting to the main looper lets any thread call this while the TextView is still updated
		// on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String msg = "status:\n";
				msg += "id: " + mUser.getCurrentUserInfo("_id") + "\n";
				msg += "type: " + mUser.getCurrentUserInfo("_type") + "\n";
				msg += "name: " + mUser.getCurrentUserInfo("_nice_name") + "\n";
				msg += "icon: " + mUser.getCurrentUserInfo("_icon_uri") + "\n";
				mStatus.setText(msg);
			}
		});
		
	}

		private GoEventReceiver mReceiver = new GoEventReceiver() {
			@Override
			public boolean onGoEvent(GoEvent event) {
				// Both subscribed events only refresh the status. A switch on a String needs
				// event.what to be non-null.
				switch(event.what) {
				case "UserInfo_login" :
						setupUserInfos();
					break;
				case "UserInfo_userinfo_changed" :
						setupUserInfos();
					break;
				default:
					break;
				}
				return false;
			}

			
		};	

	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate before the superclass teardown, so the
		// binder stops calling into this activity.
		mGoBinder.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == mSync) {
			mUser.sync();
		} else if (v == mLogin) {
			mUser.showLogin(this, false);
		} else if (v == mLogout) {
		} else if (v == mRegister) {
			mUser.showRegister(this);
		} 
	}

}
