package net.calviza.taldevel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import net.calviza.core.base.GoContext;
import net.calviza.core.user.IUserInfo;
import com.alibaba.fastjson.JSONObject;

import net.calviza.launcher.LauncherActivity;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.background.Daemon;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first screens of generations B and A against the stand-in server. */
@RunWith(HostRunner.class)
public class LegacyStartTest {
    private final AppHost host = new AppHost();

    @Before
    public void reset() throws Exception {
        Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
        server.getClass().getMethod("reset").invoke(server); // the runner's server, outside the sandbox
        // Each test is a new start of the app: B's module context of an earlier test's app goes.
        java.lang.reflect.Field context = GoContext.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        GoContext.sFirstInstance = true;
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void aWelcomeReachesMainWithTheServersData() throws Exception {
        // The phone runs A's Daemon service (WatchDog and Monitor start it there).
        Robolectric.buildService(Daemon.class).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo daemon = new ActivityManager.RunningServiceInfo();
        daemon.service = new ComponentName(RuntimeEnvironment.getApplication(), Daemon.class);
        shadowOf(am).setServices(Collections.singletonList(daemon));
        JSONObject user = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"13800000001\",\"passwd\":\""
                + net.calviza.taldevel.utils.MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1000}")
                .getJSONArray("item").getJSONObject(0);
        CurrentUserInfos.getInstance(RuntimeEnvironment.getApplication()).login(1, "13800000001", null, user.getString("sign"));
        host.open(net.calviza.taldevel.activities.WelcomeActivity.class);
        Activity shown = host.run(8000);
        assertTrue(String.valueOf(shown), shown instanceof MainActivity);
        // the name comes from the server's record of the user (communication/queryUserInfo)
        assertTrue(Screens.texts(shown.getWindow().getDecorView()).contains("旅客小王"));
    }

    @Test
    public void bWelcomeReachesTheLauncherWithTheServersData() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("preview_ver", Context.MODE_PRIVATE)
                .edit().putLong("preview_ver", 3019L).commit();
        GoContext.get(); // the app's modules come up on the main thread
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String token = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"13800000001\",\"passwd\":\""
                + net.calviza.taldevel.utils.MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1005}")
                .getJSONArray("item").getJSONObject(0).getString("sign");
        ((IUserInfo) GoContext.get().getModule("UserInfo")).login(1, "13800000001", null, token);
        host.open(WelcomeActivity.class);
        // The welcome screen's own thread waits (in real time) for the modules before the launcher opens.
        long end = System.currentTimeMillis() + 20000;
        while (!(host.current() instanceof LauncherActivity) && System.currentTimeMillis() < end) {
            host.run(500);
        }
        Activity shown = host.run(3000);
        assertTrue(String.valueOf(shown), shown instanceof LauncherActivity);
        assertTrue(Screens.texts(shown.getWindow().getDecorView()).contains("首尔"));
    }
}
