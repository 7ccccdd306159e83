/*
 * Decides on launch where the app goes: to the forced-upgrade screen, to the guide, or, once the
 * background Daemon service is running, to the main screen or to login. A stored daemon creation
 * time is compared with the time the welcome page was last shown, so the welcome layout and its
 * wait appear once per daemon start; otherwise onWelcomePagesFinish runs at once. While waiting,
 * checkFinishWelcomePage polls checkDemonRunning through mHandler until the service appears.
 */
package net.calviza.taldevel.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.Daemon;
import net.calviza.taldevel.background.WatchDog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.UIHelper;

public class WelcomeActivity extends BaseActivity implements CurrentUserInfos.OnUserInfosChangedListener {

	public final static String PREF_KEY_SHOW_WELCOME_TIME = "_show_welcome_time"; 
	Handler mHandler = null;
	CurrentUserInfos mCurrentUserInfos = null;
	
	/* 
	 * 启动图片广告
	 */
	private ImageView mPlatformImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WatchDog.work(getApplicationContext()); // starts the Daemon this page waits for, as KeepReceiver's wake-up does
		
        mCurrentUserInfos = CurrentUserInfos.getInstance(this);
        // Registered so a login that completes while this screen is open jumps straight to
        // MainActivity; onDestroy unregisters it.
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        
        SharedPreferences basePref = getSharedPreferences("BaseActivityPref",
                MODE_PRIVATE);
        // The defaults differ (-2 and -1), so missing values count as a mismatch; if both are
        // stored as, say, 5000, the times match and a running daemon skips the welcome layout.
        long demonStartTime = basePref.getLong("_create_time", -2);
        long showWelcomeTime = basePref.getLong(PREF_KEY_SHOW_WELCOME_TIME, -1);
        boolean timeMismatch = demonStartTime != showWelcomeTime;
        boolean demonRunning = checkDemonRunning();
		
	   if (AppUpgradeForceActivity.isForceUpgradeApp()) {
            UIHelper.showAppUpgradeForce(context);
            finish();
           
        } else if (GuideActivity.isGuideUser()) {
            // 引导页面 
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
            
		} else if (demonRunning && !timeMismatch) {
	        onWelcomePagesFinish();
        } else {
	        setContentView(R.layout.welcome_activity);
	        initView();
	        
			mHandler = new Handler();
			// Stores the daemon time as the last welcome time, so the next launch against the same
			// daemon with a positive time takes the skip branch.
			if (demonRunning && demonStartTime > 0) {
				basePref.edit().putLong(PREF_KEY_SHOW_WELCOME_TIME, demonStartTime).commit();
			}

			// The first daemon check comes after 2000 ms, so the welcome layout stays up at least
			// that long.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
		
					checkFinishWelcomePage();
				}
			}, 2000);
		}
	}

	public void initView() {
		mPlatformImage = (ImageView) findViewById(R.id.platform_image);
		
		 mCopyright = (TextView) findViewById(R.id.copyright);
	        String copy = AssetsUtil.getHtmlProperties("copyright");
	        mCopyright.setText(Html.fromHtml(copy));
	        
            // 1000 does not match case 1025 in publishPlatform, so the platform image is hidden.
            publishPlatform(1000);
	}
	
    @Override
    protected void onDestroy() {
        mCurrentUserInfos.unregisterOnUserInfosChangedListener(this);
        if (mHandler != null) {
            // Drops pending poll Runnables so checkFinishWelcomePage cannot start another activity
            // after this one is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    private TextView mCopyright;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void checkFinishWelcomePage() {
		boolean demonIsRun = checkDemonRunning();
		if (demonIsRun) {
			onWelcomePagesFinish();
		} else {
			// Retries every 120 ms with no limit until the Daemon service shows up.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					checkFinishWelcomePage();
				}
			}, 120);
		}
	}

	// 关闭自己 
	private void onWelcomePagesFinish() {
	    // A negative user id goes to MainActivity just as a logged-in user does; only a
	    // non-negative id without login leads to the login screen.
	    if (mCurrentUserInfos.getId() < 0) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        } else if (mCurrentUserInfos.hasLogin()) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        } else {
            UIHelper.gotoLogin(this);
            finish();
        }
	}

    @Override
    public void onChange() {}

    @Override
    public void onUserLoginCompleted() {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

	private boolean checkDemonRunning() {
		// 取得所有正在运行的服务
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Scans at most 160 running services and matches the Daemon class name without regard to
		// case.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(160);
		// 判断守护进程是否在运行
		boolean isRunning = false;
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			String clas = info.service.getClassName();
			if (clas.equalsIgnoreCase(Daemon.class.getName())) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}
	
	/*
	 * 根据发布渠道显示启动图片广告
	 */
	public void publishPlatform(int publishChannel) {
        switch (publishChannel) {
            // Only channel 1025 shows the first-show logo; every other value hides the image.
            case 1025:
                mPlatformImage.setVisibility(View.VISIBLE);
                mPlatformImage.setImageResource(R.drawable.first_show_logo);
                break;
            default:
                mPlatformImage.setVisibility(View.GONE);
                break;
        }
    }
}
