/*
 * Base activity shared by the screens that extend it. On creation it tints the status bar,
 * registers itself with AppManager, hides the action bar, resets a need-show-UI flag in private
 * preferences and registers a receiver for three background actions. The receiver finishes the
 * activity on each action. For the two restart actions it first calls an overridable hook, and for
 * the kill action it also saves the need-show-UI flag when the screen is visible. mShowing tracks
 * visibility between onResume and onStop, and onDestroy removes the activity from AppManager and
 * unregisters the receiver.
 */
package net.calviza.taldevel.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import net.calviza.taldevel.AppManager;
import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseActivity extends FragmentActivity
{

    public static final String PREF = "BaseActivityPref";

    public static final String PREF_KEY_CAUSE = "key_cause";

    public static final String PREF_KEY_NEED_SHOW_UI = "key_need_start_activity";

    public String TAG = getClass().getSimpleName();
    
    public Context context;

    private boolean mShowing = false;

    private SharedPreferences mBasePref = null;

    private Handler mHandler = null;

    private Window mWindow = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        Tools.setStatusBarColor(getWindow(), Color.rgb(0, 179, 239));
        // Because the check compares simple names, creating a MainActivity calls killAll on
        // AppManager before the new activity adds itself.
        if (getClass().getSimpleName().equals(MainActivity.class.getSimpleName()))
            AppManager.getAppManager().killAll();

        AppManager.getAppManager().addActivity(this);

        // Any Throwable from getActionBar, such as a null action bar when the theme has none, is
        // swallowed so the screen still starts.
        try
        {
            getActionBar().hide();
        } catch (Throwable e)
        {
        }

        Debuger.mark();
        mBasePref = getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Every creation of a subclass resets this flag to false, so a true value written by the
        // KILL_DEMON branch lasts only until the next BaseActivity is created.
        mBasePref.edit().putBoolean(PREF_KEY_NEED_SHOW_UI, false).commit();
        mHandler = new Handler();

        IntentFilter filter = new IntentFilter();
        // Priority 800 only affects ordered broadcasts; on API 33 and above the receiver is
        // registered as not exported, so broadcasts from other apps do not reach it.
        filter.setPriority(800);
        filter.addAction("net.calviza.taldevel.background.KILL_DEMON");
        filter.addAction("net.calviza.taldevel.background.PREPARE_RESTART_DEMON");
        filter.addAction("net.calviza.taldevel.background.LOGOUI");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false from both menu callbacks keeps the options menu from being displayed.
        return false;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
        case R.id.action_settings:
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy()
    {
        mShowing = false;
        AppManager.getAppManager().removeActivity(this);
        // Must stay paired with the registration in onCreate; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public boolean isShowing()
    {
        return mShowing;
    }

    @Override
    protected void onStop()
    {
        mShowing = false;
        super.onStop();

        // Posted after every stop, once mShowing has already been set to false.
        BackgroundWorker.postImgsGC();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mShowing = true;
        super.onResume();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("net.calviza.taldevel.background.PREPARE_RESTART_DEMON".equals(action))
            {
                onDmonPrepareRestart();
                finish();

            } else if ("net.calviza.taldevel.background.KILL_DEMON".equals(action))
            {
                Debuger.logW("Base Activity receive restart Demon");
                if (mShowing)
                {
                    // Only a visible activity records that its UI must be shown again after the
                    // restart; hidden ones just run the hook and finish.
                    mBasePref.edit().putBoolean(PREF_KEY_NEED_SHOW_UI, true).commit();
                }
                onDemonRestart();
                finish();
            } else if ("net.calviza.taldevel.background.LOGOUI".equals(action))
            {
                finish();
            }
        }

    };

    protected void onDemonRestart()
    {
        Debuger.logW("Base Activity onDemonRestart");
    }

    protected void onDmonPrepareRestart()
    {
        Debuger.logW("Base Activity onDmonPrepareRestart");
    }
}
