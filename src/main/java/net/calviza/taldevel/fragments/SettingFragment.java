/*
 * Shows the settings screen and sends each tap to its action: going back, opening the password,
 * reminder or data-flow screens, clearing the cache, logging out, or dumping data. Tapping the
 * version label quickly and repeatedly unlocks two hidden debug rows. The unlock state is a static
 * flag, so later instances of the screen show the rows at once. A data dump runs on a background
 * thread, and this fragment gets the result back as the dump listener, then shows a toast on the
 * main thread.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.dialog.ClearCacheDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.VersionUtil;

/**
 * 设置
 */
public class SettingFragment  extends BaseFragment implements View.OnClickListener, Debuger.DumpDataCompletedListener{
	private TextView mVersionText;
	private Button mModifyPassword, mMessageReminder, mClearCache, mExitBn;
	private View mDataFlow, mDumpData; 
	private CurrentUserInfos mCurrentUserInfos = null;

 	/**
 	 * Tap tracking for the version label: the time of the last tap (-1 before any tap) and how
 	 * many taps have come in a row, each within one second of the one before.
 	 */
 	private long mLastClickTime = -1;
	private int mClickCount = 0;
	/**
	 * Static, so once set it stays set for the whole process, even after this fragment is
	 * destroyed.
	 */
	private static boolean sDebug = false;	

 	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mCurrentUserInfos = CurrentUserInfos.getInstance(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	View view = inflater.inflate(R.layout.person_setting_fragment, null);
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
		
		// The debug rows are only made visible here and never hidden again, so a screen built
		// after the unlock shows them straight away.
		if (sDebug) {
			mDataFlow.setVisibility(View.VISIBLE);
			mDumpData.setVisibility(View.VISIBLE);
		}
		
		String version = VersionUtil.getVersionName();
		mVersionText.setText(version);
	}
	/**
	 * A gap of more than 1000 ms resets the count to 0, and each faster tap adds one. The first
	 * tap of a burst leaves the count at 0, so the 12th quick tap brings it to 11 and unlocks the
	 * menu. Counts 8 to 11 show a countdown toast of 3, 2, 1 and then 0. Once sDebug is true, the
	 * method does nothing more.
	 */
	private void checkIfNeedShowDebugMenu() {
	    if (!sDebug) {
	        long currentTime = SystemClock.elapsedRealtime();
	        if (currentTime - mLastClickTime > 1000) {
	            mClickCount = 0;
	        } else {
	            mClickCount ++;
	        }
	        mLastClickTime = currentTime;
	        
	        if (mClickCount > 7) {
	            ToastUtil.makeText("再点击" + (11 - mClickCount) + "次开启Debug菜单");
	        }
	        
	        if (mClickCount > 10) {
	            sDebug = true;
	            mDataFlow.setVisibility(View.VISIBLE);
	            mDumpData.setVisibility(View.VISIBLE);
	        }
	    }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage://后退
			getActivity().finish();
			break;
		case R.id.modifyPasswordBn://修改密码
			addFragment(new ModifyPasswordFragment());
			break;
		case R.id.messageReminderBn://消息提醒
			addFragment(new MessageReminderFragment());
			break;
		case R.id.clearCacheBn://清理缓存
			showDialog();
			break;
		case R.id.dataFlow:
			addFragment(new DataFlowFragment());
			break;
		case R.id.dump_data:
			// Dumping may take a while, so it runs off the UI thread. This fragment is passed in
			// as the listener that receives the result code.
			ToastUtil.makeText("Dumping ...");
			//Dump data in a background thread
			new BaseThread() {
                @Override
                public void run() {
                    Debuger.dumpData(SettingFragment.this.getActivity(), SettingFragment.this);
                    super.run();
                }
            }.start();
			break;
		case R.id.versionText://连续快速点击版本号开启Debug菜单
			checkIfNeedShowDebugMenu();
			break;
		case R.id.exitBn://退出登录
			loginOut();
			break;
		default:
			break;
		}
		
	}
	private void loginOut(){
		Tools.exitApp(context);
	}
	//显示清理弹出框
	public void showDialog() {
		ClearCacheDialog dialog = new ClearCacheDialog(context);
		dialog.show();
	}
    @Override
    public void onCompleted(final int rlt) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            
            @Override
            public void run() {
                if (rlt == 0) {
                    ToastUtil.makeText("Dump Data Success!");
                } else {
                    ToastUtil.makeText("Dump Data Failed!");
                }
            }
        });
    }
 
	
}
