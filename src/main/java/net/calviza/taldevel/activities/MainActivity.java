/*
 * Hosts a GoHome view as its whole content and forwards lifecycle calls, activity results, saved
 * state and key-up events to it. A static weak reference to that view lets other code call
 * setNotify and setHomeBubbleFunction while the screen exists. The page to show comes from a
 * string extra in the launching intent, or from a later intent delivered by onNewIntent. The back
 * key closes the activity only when pressed twice within 2600 ms, unless GoHome consumes it first.
 */
package net.calviza.taldevel.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.widget.gohome.GoHome;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity {

    public static final String ACTION_INTENT = "net.calviza.taldevel.main.activity";
    public static final String KEY_DETAULT_TAB = "key_detault_tab";
    /**
     * Static so the static helpers below can reach the home view; weak so this field alone does
     * not keep the view alive after the activity is gone.
     */
    private static WeakReference<GoHome> sHomeRef = null;

    private GoHome mHome = null;
    private GoProgressDialog mSyncProgress = null;
    private Handler mHandler = null;
    private InputMethodManager mImm = null;
    public static long sLastTryExitTime = -1;
    public Intent mIntent = null;
    

    /**
     * Does nothing when no home view exists or it has already been collected.
     */
    public static void setNotify(String type, int value) {
        if (sHomeRef != null) {
            GoHome home = sHomeRef.get();
            if (home != null) {
                home.setNotify(type, value);
            }
        }
    }
    
    public static void setHomeBubbleFunction(int function) {
        if (sHomeRef != null) {
            GoHome home = sHomeRef.get();
            if (home != null) {
                home.setHomeBubbleFunction(function);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mHome = new GoHome(this);
        setContentView(mHome);
        // set ref
        sHomeRef = new WeakReference<GoHome>(mHome);

        mHome.onCreate(savedInstanceState);

        // Kept so onResume, which runs after onCreate, also calls showPage with the same tab.
        mIntent = this.getIntent();
        if (mIntent != null) {
            String defaultTab = mIntent.getStringExtra(KEY_DETAULT_TAB);
            if (defaultTab != null) {
                mHome.setDefaultShowPage(defaultTab);
            } else {
                // Used when the intent carries no tab extra.
                mHome.setDefaultShowPage("_tool_main");
            }
        }

        Debuger.mark();
        
    }

    /**
     * While GoRoute reports it is not yet synced, shows the progress dialog once and checks again
     * every 268 ms; once synced, dismisses the dialog if it was shown.
     */
    private void checkIfSyncing() {
        if (GoRoute.getsInstance(this).isSyncedOnline()) {
            // hide
            if (mSyncProgress != null) {
                mSyncProgress.dismiss();
            }
        } else {
            hideSoftInput();
            if (null == mSyncProgress) {
                mSyncProgress = new GoProgressDialog(this, false, false);
                mSyncProgress.setProgressText(getString(R.string.syncing_info));
                mSyncProgress.show();
            }
            // Re-posting this check keeps polling until the synced state is reported.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    checkIfSyncing();
                }
            }, 268);
        }
    }

    public void hideSoftInput() {
        // The input method manager is looked up once and then reused.
        if (mImm == null) {
            mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        mImm.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so static notify calls stop reaching the view being destroyed.
        sHomeRef = null;
        mHome.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        mHome.onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        mHome.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resetting here makes the first back press after returning always show the exit toast.
        sLastTryExitTime = -1;
        Debuger.logD("MainActivity onResume");
        // Reads the intent last stored by onNewIntent, so a new tab request is shown on the next
        // resume.
        if (mIntent != null) {
            String defaultTab = mIntent.getStringExtra(KEY_DETAULT_TAB);
            if (defaultTab != null) {
                mHome.showPage(defaultTab);
            }
            mIntent = null;
        }

        mHome.onResume();
        super.onResume();        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mHome.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // GoHome gets the key first; a true result means it handled it and the activity does
        // nothing more.
        if (mHome.onKeyUp(null, keyCode, event)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long currentTime = SystemClock.uptimeMillis();
                // Example: a back press at 10000 ms shows the toast and stores 10000; a press at
                // 11500 gives 1500, under 2600, so finish runs.
                if (currentTime - sLastTryExitTime >= 2600) {
                    Toast.makeText(this, R.string.tryClickToExit, Toast.LENGTH_SHORT).show();
                    sLastTryExitTime = currentTime;
                    return true;
                }

                // After finish the call still falls through to the superclass onKeyUp.
                finish();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debuger.logD("onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mHome.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}
