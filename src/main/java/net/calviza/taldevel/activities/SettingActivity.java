/*
 * Shows the settings screen by hosting a SettingFragment inside the register_layout container of
 * the register_activity layout.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.SettingFragment;

public class SettingActivity extends BaseActivity {
	private FrameLayout mMainLayout;

	private FragmentManager mFManager;
	private FragmentTransaction mTransaction;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initView();
		initFragment();
	}

	public void initView() {
		mMainLayout = (FrameLayout) findViewById(R.id.register_layout);

	}

	public void initFragment() {
		mFManager = getSupportFragmentManager();
		// If the container already holds a fragment, for example one restored after the activity
		// is recreated, nothing is added, so the settings fragment is never stacked twice.
		if (mFManager.findFragmentById(R.id.register_layout) != null) {
			return;
		}
		mTransaction = mFManager.beginTransaction();
		mTransaction.add(R.id.register_layout, new SettingFragment(), TAG);
		mTransaction.commit();
	}

}
