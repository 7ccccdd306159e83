/*
 * Shows a full-screen restart notice with a loading animation, may toast the reason for the
 * restart, and records in shared preferences that an activity must be started. While the notice is
 * visible, the back key is blocked. Ten seconds after it resumes, it finishes itself and sends the
 * wake-up broadcast. It also finishes as soon as it is stopped.
 */
package net.calviza.taldevel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import net.calviza.taldevel.R;
import net.calviza.taldevel.widget.GoLoadingAnimView;

/**
 * 重启服务提示
 */
@SuppressLint("NewApi")
public class RestartingActivity extends Activity {

    public static final String EXT_CAUSE = "exts_cause";

    /**
     * 应用重启的广播
     */
    public static final String RESTART_ACTION = "net.calviza.taldevel.activities.RestartingActivity.RESTARTING";

    private GoLoadingAnimView mProgress = null;

    private boolean mIsResumed = false;

    private final Handler mHandler = new Handler();

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restarting_activity);
        try {
            // This call sits in a try that swallows any Exception or Error, so a window with no
            // action bar, where getActionBar returns null, does not crash the screen.
            getActionBar().hide();
        } catch (Exception ex) {
        } catch (Error e) {
        }

        // 启动退出的时候，有提示界面
        mProgress = (GoLoadingAnimView) findViewById(R.id.restarting_progress);

        // 如果是重启的话，显示原因
        int cause = getIntent().getIntExtra(EXT_CAUSE, 0);

        // Codes 1, 2 and 3301 each show their own long toast. Any other value shows nothing,
        // including the default 0 used when the extra is missing.
        switch (cause) {
            case 1:
                showToast("账号信息过期，需要重新登录");
                break;

            case 2:
                showToast("非常抱歉，应用发生异常，需要重启");
                break;
            case 3301:
                showToast("账号重复登录，您已经被迫下线");
                break;
        }

        // 标记需要启动 Activity
        SharedPreferences pref = getSharedPreferences("BaseActivityPref", Activity.MODE_MULTI_PROCESS);
        // commit writes synchronously and returns a success flag, which is ignored here.
        pref.edit().putBoolean("key_need_start_activity", true).commit();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        // Ten seconds (10 * 1000 ms) after each resume, the screen closes itself and sends the
        // keeper wake-up broadcast. Any earlier pending runnable is dropped and a fresh one is
        // posted on every resume.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                sendBroadcast(new Intent("net.calviza.taldevel.background.KEEPER_WAKE_UP"));
            }
        }, 10 * 1000);

        mProgress.startAnimation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because it finishes on stop, leaving for any other window ends this screen, so it cannot
        // be returned to later.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up, so the user cannot dismiss the notice
        // before the timer fires.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
