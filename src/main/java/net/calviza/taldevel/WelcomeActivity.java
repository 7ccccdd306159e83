/*
 * Splash screen that chooses what the user sees first. It compares a stored preview version with
 * 3019, and if the stored value is lower it saves 3019 and hands over to PreviewActivity once.
 * Otherwise it opens the launcher at once when the app is ready and this is not the first
 * instance. If not, it starts a HoldOn thread that polls readiness and opens the launcher on the
 * main thread. A granted permission result with request code 1 triggers an install report, and a
 * flag in preferences keeps it from being re-sent once the server accepts it.
 */
package net.calviza.taldevel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import net.calviza.bgworker.classimpl.SystemUtil;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.base.GoContext;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.launcher.ILauncher;
import net.calviza.core.user.IUserInfo;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    /**
     * Created on the UI thread when the activity is constructed, so runnables HoldOn posts here
     * run on the main thread.
     */
    private Handler mHandler = new Handler();
    private ILauncher mLuncher = null;
    private ImageView mAppStoreIcon = null;
    private IBgWorker ibgworker;
    private IUserInfo mUser;
    private IGoHttp mGoHttp;

    /**
     * Relies on mLuncher, which is assigned only inside showLauncher, so it can run only after
     * showLauncher has executed.
     */
    private Runnable lunchAction = new Runnable() {
        @Override
        public void run() {
            mLuncher.startLauncher(WelcomeActivity.this, null);
        }
    };
    private SharedPreferences mPref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setNeedCheckLauncherStartedOnExit(false);

        ibgworker = (IBgWorker) GoContext.get().getModule("BgWorker");
        mGoHttp = (IGoHttp) GoContext.get().getModule("GoHttp");
        mUser = (IUserInfo) GoContext.get().getModule("UserInfo");
        mPref = getSharedPreferences("preview_ver", Context.MODE_PRIVATE);
        long ver = mPref.getLong("preview_ver", 0);
        // Example: on a fresh install the stored value is 0, 3019 > 0 holds, so 3019 is saved and
        // the preview shows. On the next start 3019 > 3019 is false, so the preview is skipped.
        // commit writes synchronously before the activity switches.
        if (3019L > ver) {
            mPref.edit().putLong("preview_ver", 3019L).commit();
            startActivity(new Intent(this, PreviewActivity.class));
            finish();
        } else {
            // sFirstInstance is cleared in the else branch. Later creations in the same process
            // therefore skip the wait once the app is ready.
            if (GoContext.appRunReady() == true && GoContext.sFirstInstance == false) {
                showLauncher();
            } else {
                GoContext.sFirstInstance = false;
                // HoldOn starts its own thread in its constructor, so no reference to it is kept.
                new HoldOn();
            }
            // The splash layout is set on both the immediate and the delayed path, after the
            // launcher start has been requested or scheduled.
            setContentView(R.layout.activity_welcome);
            getSupportActionBar().hide();
            mAppStoreIcon = (ImageView) findViewById(R.id.app_store_icon);
            mAppStoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 授权结果
     *
     * @param requestCode 请求编码
     * @param permissions 权限集合
     * @param grantResults 结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * 申请后回调
     *
     * @param requestCode 请求码
     * @param grantResults 申请结果
     */
    private void doNext(int requestCode, int[] grantResults) {
        // Only request code 1 counts, and only the first grant result is checked. An empty result
        // array, as from a cancelled request, reports nothing.
        if (requestCode == 1
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reportInstall();
        }
    }

    public void reportInstall() {
        final SharedPreferences prefs = mContext.getSharedPreferences("BgReporter", Context.MODE_PRIVATE);
        boolean isReportedAfterInstall = prefs.getBoolean("isReportedAfterInstall", false);
        // The flag becomes true only when the server answers with status 1. An error or any other
        // status leaves it false, so the report is sent again on the next qualifying permission
        // result.
        if (!isReportedAfterInstall) {
            String url = Const.HOST_URL_BASE + "apis/mac-upload";
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", mUser.getUserInfoLong("_id"));
            params.put("mac", SystemUtil.getMacAddr(mContext));
            params.put("channelId", 1005);
            params.put("type", 1);
            params.put("imei", SystemUtil.getIMEI(mContext));
            params.put("systemVersionName", SystemUtil.getSystemVersionName());
            params.put("systemVersionCode", SystemUtil.getSystemVersionCode());
            params.put("phoneModel", SystemUtil.getPhoneMobile());
            params.put("appVersion", 3019);
            mGoHttp.postGoRequest(url, false, params, new IGoRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // A response without "status" reads as 0 and is treated as not accepted.
                    int status = response.optInt("status", 0);
                    if (status == 1) {
                        prefs.edit().putBoolean("isReportedAfterInstall", true).commit();
                    }

                }

                @Override
                public void onError(JSONObject errorResponse, String errMsg) {}
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 读取应用 meta-data
     *
     * @param ctx 上下文
     * @param key key
     * @return meta-data 值
     */
    public static String getAppMetaData(Context ctx, String key) {
        // A null context or an empty key returns null without querying PackageManager.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx
                        .getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop takes the splash out of the back stack, so returning to the task does
        // not show it again.
        finish();
    }

    private void showLauncher() {
        // The Launcher module is looked up on every call and cached in mLuncher for lunchAction.
        mLuncher = (ILauncher) GoContext.get().getModule("Launcher");
        mLuncher.startLauncher(this, null);
    }

    class HoldOn extends BaseThread {

        HoldOn(){
            Debuger.logD("terry","hold on");
            start();
        }

        @Override
        public void run() {
            // Waits at least 2 seconds, then polls once a second until the app reports ready. An
            // interrupt is only logged, and the wait goes on.
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (!GoContext.appRunReady()) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs on a background thread, so starting the launcher is handed to the main-thread
            // handler.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showLauncher();
                }
            });
        }
    }
}
