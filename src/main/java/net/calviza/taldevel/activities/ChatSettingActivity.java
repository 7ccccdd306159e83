/*
 * Host screen for chat settings that reads the target id and kind from the launching intent and
 * places either a group or a personal settings fragment into chat_setting_layout; it also holds
 * shared request and result constants.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.GroupSettingFragment;
import net.calviza.taldevel.fragments.PersonalSettingFragment;
import net.calviza.taldevel.utils.Tools;

public class ChatSettingActivity extends BaseActivity {

	private boolean mIsGroup;
	private String currentId; // 群组ID或个人ID
	private int sessionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting_activity);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// Defaults are not a group and session type 0; an id that is missing, empty or "0" leaves
		// the screen with no fragment.
		mIsGroup = intent.getBooleanExtra("isGroup", false);
		currentId = intent.getStringExtra("id");
		sessionType = intent.getIntExtra("sessionType", 0);
		if (Tools.isEmpty(currentId) || "0".equals(currentId)) {
			return;
		}
		
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft;
		Bundle bundle = new Bundle();
		if (mIsGroup) {
			GroupSettingFragment mFragmet = new GroupSettingFragment();	
			// The id must parse as an int; a non-numeric value throws NumberFormatException here.
			bundle.putInt("extra_key_group_id",
					Integer.parseInt(currentId));
			mFragmet.setArguments(bundle);
			ft = mFragmentManager.beginTransaction();
			ft.replace(R.id.chat_setting_layout, mFragmet);
			ft.commit();
		} else {
			// Personal settings also receive the session type, e.g. the default 0 when the intent
			// carries none.
			bundle.putInt("extra_key_member_id",
					Integer.parseInt(currentId));
			bundle.putInt("extra_key_session_type",
					sessionType);
			PersonalSettingFragment mFragmet = new PersonalSettingFragment();
			mFragmet.setArguments(bundle);
			ft = mFragmentManager.beginTransaction();
			ft.replace(R.id.chat_setting_layout, mFragmet);
			ft.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A request code, separate from the result values below, which also start at 1.
	 */
	public static final int REQUESTCODE_ADD_MEMBER = 1;
	public static final int UPDATE_GROUP_NAME = 1; // 修改群名称
	public static final int UPDATE_MY_GROUP_NAME = 2; // 修改个人群名称
	public static final int UPDATE_GROUP_MEMBER = 3; // 删除或添加群成员
	public static final int EXIT_GROUP = 4; // 退出群组
	public static final int SETTING_FAIL = 5;
	public static final int SETTING_SUCCESS = 6;

}
