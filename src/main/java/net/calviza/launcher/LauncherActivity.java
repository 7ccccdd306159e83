/*
 * Hosts the launcher screen: it builds a LauncherView whose main panel, guide or tourist, follows
 * the user's login state and type, and keeps it in step by listening to GoBinder events. Login and
 * sync events check whether the shown type still matches; a mismatch posts UserInfo_sync_windows,
 * which comes back through the same receiver and rebuilds the panel 500 ms later on the handler.
 * The static sInstance lets LauncherImpl tell whether a launcher is running. Reports go out
 * through the GoHttp module and record success in shared preferences.
 */
package net.calviza.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.HashMap;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.bgworker.RunTask;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.calviza.goservice.ui.UploadGuideInfomationActivity;
import net.calviza.launcher.launcherArch.ILauncherView;
import net.calviza.launcher.launcherArch.LauncherView;
import net.taldevel.smartgo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {

    LauncherView mLauncherView = null;
    /**
     * Read by LauncherImpl.isLauncherStarted, where non-null means a launcher is live; set in
     * onCreate and onResume, cleared by finishSelf and by onDestroy when it still points to this
     * instance.
     */
    public static LauncherActivity sInstance = null;
    /**
     * Time of the last back press in milliseconds; with -1 the first press yields a difference far
     * above 1000, so it shows the exit hint.
     */
    private long mLastBackClick = -1;
    /**
     * Set by the UserInfo_logout event and consumed in onDestroy, where it schedules the login
     * screen.
     */
    private boolean mLogout = false;
    private IUserInfo mUser = null;
    private IGoHttp mGoHttp;

    /**
     * Created while the activity is constructed, so posted runnables run on that thread; the
     * receiver routes panel work through it instead of doing it inside onGoEvent.
     */
    private Handler mHandler = new Handler();
    private IGoBinder mGoBinder = null;
    private IGoWebView igowebview = null;
    /**
     * Handles the event names registered in onCreate and returns false for every event.
     */
    GoEventReceiver mReceiver = new GoEventReceiver() {

        @Override
        public boolean onGoEvent(final GoEvent event) {
            switch (event.what) {
                case "UserInfo_logout":
                    mLogout = true;
                    break;

                // Login and a successful sync both re-check which panel should show; that check
                // may post UserInfo_sync_windows, handled below.
                case "UserInfo_login":
                case "UserInfo_sync_success":
                    //已登陆了或者是已绑定了
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            checkLauncherShowType();
                        }

                    });
                    break;

                // The event checkLauncherShowType posts on a type mismatch, turned here into a
                // delayed panel rebuild.
                case "UserInfo_sync_windows":
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            changeWindows();

                        }

                    });
                    break;

                case "UserInfo_newstart_windows":
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            newstartWindows();

                        }

                    });
                    break;
                // Answers SmartGo11 by posting SmartGo12 on the same binder.
                case "SmartGo11":
                    mGoBinder.postSimpleEvent("SmartGo12");
                    break;

                // Opens a page in the GoWebView module only for a logged-in user; otherwise the
                // event is ignored.
                case "SmartGo10":
                    if (mUser.hasLogin()) {
                        Debuger.logD("GOEVENT_ONE_KEY_NETWORK:", event.desc);
                        igowebview.showPage(LauncherActivity.this,
                                "http://192.168.28.1/taldevel/auth.php?wg=YOUR_AUTH_KEY");
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Sends the device serial stored under the preference key SN to addDeviceFlow with fixed imei
     * 1 and flows 0. Only a response with status 1 sets the uped preference; errors are just
     * logged and nothing is retried here.
     */
    public void reportDataFlow() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("devNo", PreferencesUtils.getString(mContext, "SN"));
        params.put("imei", 1);
        params.put("flows", 0);
        Debuger.logD("DeviceSN", PreferencesUtils.getString(mContext, "SN"));

        mGoHttp.postGoRequest(Const.HOST_URL + "addDeviceFlow", false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject data) {
                int status = data.optInt("status", 0);
                if (status == 1) {
                    Debuger.logD("", "DeviceSN_Ok");
                    PreferencesUtils.putBoolean(mContext, "uped", true);
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String errMsg) {
                Debuger.logD("", "DeviceSN_No" + errMsg);
            }
        });

    }

    /**
     * Clears sInstance before finishing so isLauncherStarted reports false at once rather than
     * after onDestroy.
     */
    @Override
    protected void finishSelf() {
        sInstance = null;
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLauncherView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The view handles the result first; doNext may then start the install report for request code
     * 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLauncherView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode,grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the view is built, so LauncherImpl already sees a running launcher during
        // construction.
        sInstance = this;
        getSupportActionBar().hide();
        mUser = (IUserInfo) LauncherImpl.getModule("UserInfo");
        mGoHttp = (IGoHttp) LauncherImpl.getModule("GoHttp");
        igowebview = (IGoWebView) LauncherImpl.getModule("GoWebView");

        // If the LauncherView constructor throws, the activity finishes and returns before the
        // receiver is registered or Launcher_ready posted; onDestroy copes with the resulting null
        // view and null binder.
        try {

            // The initial panel type comes from the user state at creation, before any event
            // arrives.
            mLauncherView = new LauncherView(this, shouldShowLauncherType());

        } catch (Exception e) {
            Debuger.logException(Debuger.TAG_ERR, e);
            Toast.makeText(this, "界面错误！！！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(mLauncherView);

        // Failures are only printed; if the module lookup itself throws, mGoBinder stays null,
        // which skips Launcher_ready here and the unregister in onDestroy.
        try {
            mGoBinder = (IGoBinder) LauncherImpl.getModule("GoBinder");
            GoEventFilter filter = new GoEventFilter();
            filter.addWhat("UserInfo_logout");
            filter.addWhat("UserInfo_login");
            filter.addWhat("UserInfo_sync_success");
            filter.addWhat("UserInfo_reset");
            filter.addWhat("SmartGo10");
            filter.addWhat("SmartGo11");
            filter.addWhat("UserInfo_sync_windows");
            filter.addWhat("UserInfo_newstart_windows");

            mGoBinder.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setNeedCheckLauncherStartedOnExit(false);
        if (mGoBinder != null) {
            mGoBinder.postSimpleEvent("Launcher_ready");
        }
    }


    /**
     * Acts only for request code 1 and only when the first grant result is PERMISSION_GRANTED; an
     * empty grantResults array, as when the request is interrupted, does nothing.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportInstall();
            }
        }
    }

    /**
     * Uploads device details to apis/mac-upload once per install, guarded by
     * isReportedAfterInstall in the BgReporter preferences. The flag is written only on status 1,
     * so a failed or rejected upload is tried again the next time request 1 is granted.
     */
    public void reportInstall() {
        final SharedPreferences preferences = mContext.getSharedPreferences("BgReporter",
                Context.MODE_PRIVATE);
        boolean isReportedAfterInstall = preferences.getBoolean("isReportedAfterInstall", false);
        if (!isReportedAfterInstall) {
            String url = Const.HOST_URL_BASE + "apis/mac-upload";
                    int channelId = 1005;
                   final HashMap<String, Object> params = new HashMap<>();
                    params.put("userId", mUser.getUserInfoLong("_id"));
                    params.put("mac", SystemUtil.getMacAddr(mContext));
                    params.put("channelId", channelId);
                    params.put("type", 1);
                    params.put("imei", SystemUtil.getIMEI(mContext));
                    params.put("systemVersionName", SystemUtil.getSystemVersionName());
                    params.put("systemVersionCode", SystemUtil.getSystemVersionCode());
                    params.put("phoneModel", SystemUtil.getPhoneMobile());
                    params.put("appVersion", 3019);

                    mGoHttp.postGoRequest(url, false, params, new IGoRequestListener() {
                        @Override
                        public void onResponse(JSONObject data) {
                            int status = data.optInt("status", 0);
                            if (status == 1) {
                                // commit writes the flag synchronously before returning.
                                preferences.edit().putBoolean("isReportedAfterInstall", true).commit();
                            }
                        }

                        @Override
                        public void onError(JSONObject lastResponse, String errMsg) {

                        }
                    });
        }

    }
    /**
     * Returns SHOW_TYPE_GUIDE only for a logged-in user whose _type is 2; a logged-in user of any
     * other type and a logged-out user both get SHOW_TYPE_TOURIST.
     */
    public int shouldShowLauncherType() {
        if (mUser.hasLogin()) {
            if (2 == mUser.getUserInfoInt("_type")) {
                //导游身份
                return ILauncherView.SHOW_TYPE_GUIDE;
            } else {
                //普通用户身份
                String bindDev = mUser.getUserInfoString("_bind_dev_sn");
                if (bindDev != null && !bindDev.equals("") && !bindDev.equals("?")) {

                }
                return ILauncherView.SHOW_TYPE_TOURIST;
            }
        } else {
            return ILauncherView.SHOW_TYPE_TOURIST;//未登陆
        }
    }

    /**
     * Rebuilds the main panel 500 ms later on mHandler: it sets mState to 1, reinitialises the
     * view, installs GuideLayout when the computed type is 0 and TouristLayout for any other
     * value, then resumes the view. The type is computed when the runnable runs, and onDestroy
     * drops a pending run.
     */
    public void newstartWindows() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLauncherView.mState = 1;
                mLauncherView.initSomething();
                int Type = shouldShowLauncherType();
                if (Type == 0)
                    mLauncherView.setMainPannel(new GuideLayout(LauncherActivity.this));
                else if (Type == 2)
                    mLauncherView.setMainPannel(new TouristLayout(LauncherActivity.this));
                else
                    mLauncherView.setMainPannel(new TouristLayout(LauncherActivity.this));

                mLauncherView.mState = 1;
                mLauncherView.onResueme();
            }
        }, 500);
    }

    /**
     * Compares the panel on screen with the one the user state calls for; on a mismatch it does
     * not rebuild directly but posts UserInfo_sync_windows, which mReceiver turns into
     * changeWindows, and matching types post nothing.
     */
    private void checkLauncherShowType() {
        if (mLauncherView.getCurrShowType() != shouldShowLauncherType()) {
            IGoBinder goBinder = (IGoBinder) LauncherImpl.getModule("GoBinder");
            goBinder.postSimpleEvent("UserInfo_sync_windows");
        }
    }

    /**
     * Same delayed rebuild as newstartWindows, reached through UserInfo_sync_windows; because the
     * type is read 500 ms after posting, a state change in between is picked up.
     */
    private void changeWindows() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLauncherView.mState = 1;
                mLauncherView.initSomething();
                int Type = shouldShowLauncherType();
                if (Type == 0)
                    mLauncherView.setMainPannel(new GuideLayout(LauncherActivity.this));
                else if (Type == 2)
                    mLauncherView.setMainPannel(new TouristLayout(LauncherActivity.this));
                else
                    mLauncherView.setMainPannel(new TouristLayout(LauncherActivity.this));

                mLauncherView.mState = 1;
                mLauncherView.onResueme();
            }
        }, 500);


    }


    /**
     * Fetches the guide's devices and stores item[0][0].devNo as _bind_dev_sn; for example
     * {status:1,item:[[{devNo:"A1"}]]} stores A1. A missing or empty item array throws inside the
     * try and is only printed, leaving the stored value unchanged, and any status other than 1
     * does nothing.
     */
    private void getBindDevSN() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUser.getUserInfoLong("_id"));
        params.put("token", mUser.getUserInfoString("_current_token"));

        mGoHttp.postGoRequest(Const.HOST_URL + "getGuideDevices", false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject data) {
                int status = data.optInt("status", 0);
                if (status == 1) {
                    try {
                        JSONArray item = data.optJSONArray("item");
                        JSONArray cHome = item.getJSONArray(0);
                        JSONObject d0 = cHome.getJSONObject(0);
                        String devNo = d0.optString("devNo");
                        Debuger.logD("getBindDevSN", devNo);
                        d0.optLong("userId");
                        mUser.setCurrentUserInfo("_bind_dev_sn", devNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String errMsg) {

            }
        });
    }

    /**
     * The type check runs before the view resumes, so a stale panel is already scheduled for
     * rebuild. sInstance is set again on every resume, making the most recently resumed launcher
     * the one LauncherImpl sees; the bind serial is refetched each time and guide info checked
     * only for a logged-in user of type 0.
     */
    @Override
    public void onResume() {
        checkLauncherShowType();
        mLauncherView.onResueme();
        super.onResume();
        getBindDevSN();
        sInstance = this;

        if (mUser.hasLogin() && shouldShowLauncherType() == 0) {
            checkGuideInfosAll();
        }
    }

    /**
     * Asks guide/guideInfoIsOk about the guide and opens UploadGuideInfomationActivity when status
     * is 1 and item[0].ok is the string "0". If item is missing, the JSONException leaves code
     * null and "0".equals(null) is false, so nothing opens; since this runs on each qualifying
     * resume, the upload screen reopens while ok stays "0".
     */
    private void checkGuideInfosAll() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUser.getUserInfoLong("_id"));

        mGoHttp.postGoRequest(Const.HOST_URL_BASE + "guide/guideInfoIsOk", false, params, new IGoRequestListener() {

            @Override
            public void onResponse(JSONObject data) {
                int state = 0;
                String code = null;
                try {
                    state = data.optInt("status", 0);
                    code = data.getJSONArray("item").getJSONObject(0).getString("ok");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Debuger.logD("checkGuideInfosAll  code: ", code);
                if (state == 1 && "0".equals(code)) {
                    Intent mIntent = new Intent(LauncherActivity.this, UploadGuideInfomationActivity.class);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String errMsg) {
                Debuger.logD("checkGuideInfosAll onError", errMsg);
            }
        });
    }

    @Override
    protected void onStop() {
        mLauncherView.onStop();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoBinder != null) {
            mGoBinder.unregisterReceiver(mReceiver);
        }
        // A null token removes every pending runnable and message, so delayed panel rebuilds and
        // posted event handlers are dropped once the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mLauncherView != null) {
            mLauncherView.onDestory();
        }
        // After a logout the login screen is shown 160 ms later through the BgWorker module, using
        // the module's context instead of this finishing activity; lookup or call failures are
        // printed and skipped.
        if (mLogout) {
            try {
                mLogout = false;

                IBgWorker worker = (IBgWorker) LauncherImpl.getModule("BgWorker");
                worker.postTaskDelay(new RunTask() {
                    @Override
                    public void run() {
                        try {
                            IUserInfo mUser = (IUserInfo) LauncherImpl.getModule("UserInfo");
                            mUser.showLogin(LauncherImpl.getContext(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 160);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Cleared only if it still points here, so destroying an older instance does not hide a
        // newer one that is running.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * Two back presses less than 1000 ms apart exit through finishSelf; otherwise the press time
     * is recorded and the hint shown, so presses at 5000 and 5600 ms exit while 5000 and 6200 ms
     * show the hint again. Back is consumed either way; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currTime = System.currentTimeMillis();
            if (currTime - mLastBackClick < 1000) {
                finishSelf();
            } else {
                mLastBackClick = System.currentTimeMillis();
                Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }
}
