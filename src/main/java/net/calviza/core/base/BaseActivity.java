package net.calviza.core.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import net.calviza.core.launcher.ILauncher;

/**
 * Base screen of the modules. Leaving a screen through finishSelf() (or Back) wakes the launcher
 * when it is not running, so the app is not left without its home screen; screens that come
 * before the launcher switch this off.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext = this;
    private boolean mNeedCheckLauncherStartedOnExit = true;

    protected void setNeedCheckLauncherStartedOnExit(boolean need) {
        mNeedCheckLauncherStartedOnExit = need;
    }

    protected void finishSelf() {
        if (mNeedCheckLauncherStartedOnExit) {
            ILauncher launcher = (ILauncher) GoContext.get().getModule("Launcher");
            launcher.startIfNoLaunched(this, null);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finishSelf();
        }
    }
}
