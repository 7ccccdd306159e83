package net.calviza.taldevel.cbase;

import net.calviza.taldevel.TaldeVel;
import com.hyphenate.easeui.db.DBUtil;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cutils.Cons;

import ricky.oknet.OkHttpUtils;

/**
 * The application object. It starts the stores, the account state and the HTTP client; the setting
 * "taldevel.host" (a system property) points the app at another backend, such as the stand-in
 * server on this machine, and without it the code's own hosts stand.
 */
public class WorldApp extends TaldeVel {
    public static final String HOST_SETTING = "taldevel.host";

    private static WorldApp sInstance;

    public static WorldApp getsInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Hawk.init(this).build();
        DBUtil.X.init(this, isAppDebug());
        AccountMgr.INSTANCE.init();
        String host = System.getProperty(HOST_SETTING);
        OkHttpUtils.init(this);
        OkHttpUtils.getInstance().setBaseUrl(host != null ? host + "/ztx/v100/" : isAppDebug() ? Cons.Host.DEBUG : Cons.Host.RELEASE);
    }
}
