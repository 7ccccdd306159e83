/*
 * Hosts a single ConveneFragments in R.id.register_layout and forwards the launch intent's source,
 * session id and activity id to it as arguments. The source defaults to SOURCE_MAIN when the extra
 * is absent, while the two string extras may arrive as null.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.ConveneFragments;

/**
 * 召团、注册公用页面
 * 
 */
public class ConveneActivity extends BaseActivity {
	public static final String EXTRA_SESSION_ID = "extra_session_id";
	public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
	public static final String EXTRA_SOURCE = "extra_source";

	public static final String EXTRA_OPTIONS_LIST = "extra_options_list";
	public static final String EXTRA_OPTIONS_SELECTED_LIST = "extra_options_selected_list";

	public static final int REQUEST_CODE_OPTIONS = 1;
	public static final int REQUEST_CODE_LOCATION = 2;
	public static final int REQUEST_CODE_NEW_JOURNEY = 3;

	// 来源于聊天界面
	public static final int SOURCE_CHAT = 1;
	// 来源于主界面
	public static final int SOURCE_MAIN = 2;
	// 重新编辑自己的召团信息
	public static final int SOURCE_OWN = 3;

	// 默认来源于主界面
	private int source = SOURCE_MAIN;

	// 旧的会话id
	private String oldSessionId = "";

	private String activityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initData();
	}

	private void initData() {
		// These are read before the fragment is built, so the Bundle gets the intent's values
		// instead of the field defaults.
		source = getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_MAIN);
		oldSessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
		activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		FragmentManager fragmentManager = getSupportFragmentManager();
		ConveneFragments currentFragment = new ConveneFragments();
		Bundle bundle = new Bundle();
		bundle.putString(ConveneActivity.EXTRA_SESSION_ID, oldSessionId);
		bundle.putString(ConveneActivity.EXTRA_ACTIVITY_ID, activityId);
		bundle.putInt(ConveneActivity.EXTRA_SOURCE, source);
		currentFragment.setArguments(bundle);
		// The fragment is only added when the container is empty, so after recreation the restored
		// fragment is kept and the one created above is discarded.
		if (fragmentManager.findFragmentById(R.id.register_layout) == null) {
			fragmentManager.beginTransaction().replace(R.id.register_layout, currentFragment).commit();
		}
	}
}
