/*
 * A started service that handles an app-upgrade notice: it reads the APK address, download type
 * and version from the intent and sets a saved upgrade flag. A choice-type notice downloads at
 * once on network type 1 and otherwise shows a system-alert dialog, while a force-type notice
 * hands off to UIHelper. The service stops itself after either hand-off.
 */
package net.calviza.taldevel.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import net.calviza.taldevel.background.AppUpgradeListener;
import net.calviza.taldevel.dialog.UpdateVersionDialog;
import net.calviza.taldevel.utils.NetworkUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.UIHelper;

public class NotifyService extends Service {

    static public final String EXTRA_APK_URL = "apk";
    static public final String EXTRA_APK_DESC = "desc";
    static public final String EXTRA_DOWN_TYPE = "type";
    static public final String EXTRA_APK_VERSION_CODE = "version";
    static public final int TYPE_CHOICE = 0;
    static public final int TYPE_FORCE = 1;
    public static final String ACTION_NOTIFY = "net.calviza.taldevel.service.notify";
    private static int mProgressMax = 100;
    private NotificationManager mManager;
    private String mApkPath;
    private String mDescInfo;
    private int mDownType;
    private String mVersionCode = "";
    private Context mContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStartCommand, so this context is ready for the network check and
        // the dialog.
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mApkPath = intent.getStringExtra(EXTRA_APK_URL);
        mDescInfo = intent.getStringExtra(EXTRA_APK_DESC);
        // A missing type extra falls back to TYPE_CHOICE.
        mDownType = intent.getIntExtra(EXTRA_DOWN_TYPE, TYPE_CHOICE);
        mVersionCode = intent.getStringExtra(EXTRA_APK_VERSION_CODE);

        SharePreferenceUtil.getInstance().saveValue("key_app_upgrade", true);
        if (mDownType == TYPE_CHOICE) {
            int netType = NetworkUtil.getNetworkType(mContext);
            // 1: wifi, download directly; otherwise ask the user first
            if (netType == 1) {
                AppUpgradeListener.choiceDown(mContext, mApkPath, mVersionCode);
            } else {
                UpdateVersionDialog dialog = new UpdateVersionDialog(mContext, mApkPath, mVersionCode);
                // A system-alert window lets the dialog appear from a service, which has no
                // activity window of its own.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            }
            stopSelf();
        } else {
            UIHelper.showAppUpgradeForce(mContext);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
