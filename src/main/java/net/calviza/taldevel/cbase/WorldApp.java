package net.calviza.taldevel.cbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.easeui.db.DBUtil;
import com.orhanobut.hawk.Hawk;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import net.calviza.bgworker.classimpl.BgWorkerImpl;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.core.base.GoContext;
import net.calviza.core.base.GoModule;
import net.calviza.core.base.IModuleManager;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.gobinder.GoBinder;
import net.calviza.gofiletransfer.FileTransferImpl;
import net.calviza.gohttp.GoVolley;
import net.calviza.goservice.moduleImpl.ServiceImpl;
import net.calviza.gosocket.GoRoute;
import net.calviza.guide.classimpl.GuideImpl;
import net.calviza.launcher.LauncherImpl;
import net.calviza.marketing.MarketingImpl;
import net.calviza.order.classimpl.OrderImpl;
import net.calviza.pay.classimpl.PayImpl;
import net.calviza.qrcode.moduleImpl.QrcodeImpl;
import net.calviza.taldevel.LaunchTest;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.user.UserInfoImpl;
import net.taldevel.goshare.GoShare;
import net.taldevel.gowebview.GoWebViewImpl;
import net.taldevel.smartgo.SmartGoImpl;

import ricky.oknet.OkHttpUtils;

/**
 * The application object. It starts the stores, the account state and the HTTP client; the setting
 * "taldevel.host" (a system property) points the app at another backend, such as the stand-in
 * server on this machine, and without it the code's own hosts stand. It is also the module manager
 * of the modular screens (IModuleManager): their modules are made on the first GoContext.get() and
 * brought up on the main thread, all (or those generation A asks for) through instance, then ready,
 * then active.
 */
public class WorldApp extends TaldeVel implements IModuleManager {
    public static final String HOST_SETTING = "taldevel.host";

    private static WorldApp sInstance;

    /** The modules by the tag their callers use, in bring-up order. */
    private final LinkedHashMap<String, GoModule> mModules = new LinkedHashMap<String, GoModule>();
    private volatile boolean mPreloadCompleted = false;
    /** The tags of the modules to bring up, or null for all of them. */
    private volatile java.util.List<String> mWanted = null;
    /** The route that stands for the "GoRoute" module, or null for the modular generation's own. */
    private volatile GoModule mRoute = null;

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
        try {
            GoContext.baseOn(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The object store for uploads: keys and bucket from settings; the stand-in takes any key.
        String ossLocalKey = host != null ? "stand-in" : null;
        taldevel.third.oss.OSSUtil.Instance.init(this, System.getProperty("taldevel.oss.keyId", ossLocalKey),
                System.getProperty("taldevel.oss.keySecret", ossLocalKey), System.getProperty("taldevel.oss.bucket", "taldevel"), isAppDebug());
    }

    @Override
    public int moduleManagerInitAsync() {
        mModules.put("GoBinder", new GoBinder());
        mModules.put("GoHttp", new GoVolley());
        mModules.put("BgWorker", new BgWorkerImpl());
        mModules.put("GoRoute", new GoRoute());
        mModules.put("GoFileTransfer", new FileTransferImpl());
        mModules.put("UserInfo", new UserInfoImpl());
        mModules.put("Contact", new ContactImpl());
        mModules.put("Chat", new ChatImpl());
        mModules.put("GoWebView", new GoWebViewImpl());
        mModules.put("GoShare", new GoShare());
        mModules.put("GoService", new ServiceImpl());
        mModules.put("Guide", new GuideImpl());
        mModules.put("Order", new OrderImpl());
        mModules.put("Pay", new PayImpl());
        mModules.put("Marketing", new MarketingImpl());
        mModules.put("Qrcode", new QrcodeImpl());
        mModules.put("SmartGo", new SmartGoImpl());
        mModules.put("Launcher", new LauncherImpl());
        if (mRoute != null) {
            mModules.put("GoRoute", mRoute);
        }
        // Runs after GoContext.get() has returned, since the modules reach their context through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoContext context = GoContext.get();
                java.util.List<GoModule> modules = new java.util.ArrayList<GoModule>();
                for (String tag : mModules.keySet()) {
                    if (mWanted == null || mWanted.contains(tag)) {
                        modules.add(mModules.get(tag));
                    }
                }
                for (GoModule module : modules) {
                    module.performInstance(context);
                }
                for (GoModule module : modules) {
                    module.performReady();
                }
                for (GoModule module : modules) {
                    module.performActive();
                }
                mPreloadCompleted = true;
                ((IGoBinder) getModule("GoBinder")).postSimpleEvent(GOEVENT_PRELOAD_COMPLETED);
            }
        });
        return RLT_OK;
    }

    @Override
    public void bringUpModules(GoModule route, String... tags) {
        mRoute = route;
        mWanted = java.util.Arrays.asList(tags);
        GoContext.get();
    }

    @Override
    public GoModule getModule(String tag) {
        return mModules.get(tag);
    }

    @Override
    public boolean hasLoadModule(String tag) {
        return mModules.containsKey(tag);
    }

    @Override
    public boolean isPreloadCompleted() {
        return mPreloadCompleted;
    }

    @Override
    public LinkedList<String> getLoadableModuleTag() {
        return new LinkedList<String>(mModules.keySet());
    }

    @Override
    public void lunchTests(Activity activity) {
        activity.startActivity(new Intent(activity, LaunchTest.class));
    }
}
