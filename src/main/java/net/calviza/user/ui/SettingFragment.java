/*
 * Runs the settings screen. It inflates the layout, fills the shared header, and sends every click
 * through one onClick that opens a child screen, clears Glide's disk cache, logs out, or drives a
 * hidden debug menu. Tapping the version label fast enough sets the static sDebug flag, which
 * shows the data-flow and dump views. The dump runs on a BaseThread and reports back through
 * onCompleted, which moves the result toast onto the main thread.
 */
package net.calviza.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.user.IUserInfo;
import net.calviza.user.R;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.utils.ToastUtil;

public class SettingFragment extends UserBaseFragment  implements View.OnClickListener, Debuger.DumpDataCompletedListener {
	private Button mModifyPassword;
	private Button mMessageReminder;
	private Button mClearCache;
	private Button mExitBn;
	private TextView mVersionText;
	private View mDataFlow, mDumpData;
	private View mCapture;
	/**
	 * Both modules are looked up in onCreate. If the lookup throws, the exception is swallowed and
	 * they stay null.
	 */
	private IUserInfo mCurrentUserInfos = null;
	private IGoBinder mGoBinder = null;
	/**
	 * Static, so once unlocked, the debug views are shown for every later instance created in the
	 * same process.
	 */
	private static boolean sDebug = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mCurrentUserInfos = (IUserInfo) UserInfoImpl.getModule("UserInfo");
			mGoBinder = (IGoBinder) UserInfoImpl.getModule("GoBinder");
		} catch (Exception e) {			
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.person_setting_fragment, null);
		// setHeadView must run before initView, because initView uses headLeftImage, headCenter
		// and headRightImage, which setHeadView fills.
		setHeadView(view);
		initView(view);
		return view;
	}
	
	public void initView(View view) {
		headLeftImage.setOnClickListener(this);
		headCenter.setText(R.string.setting);
		headRightImage.setVisibility(View.GONE);
		mModifyPassword = (Button) view.findViewById(R.id.modifyPasswordBn);
		mMessageReminder = (Button) view.findViewById(R.id.messageReminderBn);
		mClearCache = (Button) view.findViewById(R.id.clearCacheBn);
		mExitBn = (Button) view.findViewById(R.id.exitBn);
		mVersionText = (TextView) view.findViewById(R.id.versionText);
		mModifyPassword.setOnClickListener(this);
		mMessageReminder.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mExitBn.setOnClickListener(this);
		mVersionText.setOnClickListener(this);
		

		mDataFlow = view.findViewById(R.id.dataFlow);
		mDataFlow.setOnClickListener(this);
		mDumpData = view.findViewById(R.id.dump_data);
		mDumpData.setOnClickListener(this);
		// These views are made visible here only when an earlier unlock already set sDebug.
		if(sDebug) {
			mDataFlow.setVisibility(View.VISIBLE);
			mDumpData.setVisibility(View.VISIBLE);
		}
		
		
		String version = "3.03.15";
		mVersionText.setText(version);

	}

	/**
	 * Starting at -1 makes the gap before the first tap exceed 1000 ms, so that tap resets the
	 * count to 0.
	 */
	private long mLastClickTime = -1;
	private int mClickCount = 0;
	
	// Rapid taps on the version text unlock the debug menu.
	private void checkIfNeedShowDebugMenu() {
		if(!sDebug) {
			long time = SystemClock.elapsedRealtime();
			// A gap over one second restarts the count at 0, and each faster tap adds one. So the
			// first tap gives 0 and eleven more quick taps reach 11.
			if(time - mLastClickTime > 1000) {
				mClickCount = 0;
			} else {
				mClickCount ++;
			}
			mLastClickTime = time;
			// Counts 8, 9 and 10 show 3, 2 and 1 taps remaining. Count 11 shows 0 and then unlocks
			// the menu below.
			if(mClickCount > 7) {
				ToastUtil.makeText(getContext(), "再点击" + (11 - mClickCount) + "次开启Debug菜单");
			}
			if(mClickCount > 10) {
				sDebug = true;
				mDataFlow.setVisibility(View.VISIBLE);
				mDumpData.setVisibility(View.VISIBLE);
				return;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == headLeftImage) {
			getActivity().finish();

		} else if (v == mModifyPassword) {
			// addFragment records a back-stack entry, so finish in the child screen pops back to
			// this one.
			addFragment(new ModifyPasswordFragment());

		} else if (v == mMessageReminder) {
			addFragment(new MessageReminderFragment());

		} else if (v == mClearCache) {
			clearCache();
		} else if (v == mVersionText) {
			checkIfNeedShowDebugMenu();
			return;
		} else if (v == mExitBn) {
			loginOut();
		} else if (v == mDataFlow) {
		} else if (v == mDumpData) {
			ToastUtil.makeText(getContext(), "Dumping ...");
			// The dump runs off the main thread, with this fragment passed as the completion
			// listener.
			new BaseThread() {
				
				@Override
				public void run() {
					Debuger.dumpData(getActivity(), SettingFragment.this);
					super.run();
				}
				
			}.start();
		}
	}

	private void loginOut() {
		mCurrentUserInfos.logout();
	}

	private void clearCache() {
		ToastUtil.makeText(getContext(), "后台清理中...");
		// Glide's clearDiskCache must not be called on the main thread, so it runs on a
		// BaseThread.
		new BaseThread() {
			@Override
			public void run() {
				Glide.get(getContext()).clearDiskCache();
			}
		}.start();
		
	}

	@Override
	public void onCompleted(final int rlt) {
		// The result can arrive on the dump thread, so the toast is posted to the main looper. 0
		// means success and any other value means failure.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(rlt == 0) {
					ToastUtil.makeText(getContext(), "Dump Data Success!");
				} else {
					ToastUtil.makeText(getContext(), "Dump Data Failed!");
				}
			}
		});
	}
}
