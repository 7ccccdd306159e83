package net.calviza.taldevel;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import net.calviza.core.base.GoContext;
import net.calviza.core.user.IUserInfo;

import net.calviza.launcher.LauncherActivity;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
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
    public void aWelcomeGivesWayToLoginThenMainWithTheServersData() throws Exception {
        // the name comes from the server's record of the user (communication/queryUserInfo)
        assertTrue(Screens.texts(login(host, "13800000001")).contains("旅客小王"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "TaldeVel/waowoo").exists()); // GoRoute's keys stay private
    }

    /**
     * A's start as a new user goes: the welcome page starts the Daemon service and gives way to the
     * guide pages, the last of which opens the home pages; the own icon opens registration, which switches to the login.
     * Answers the home pages' root after the login.
     */
    static View login(AppHost host, String mobile) {
        host.open(net.calviza.taldevel.activities.WelcomeActivity.class);
        host.run(4000);
        host.tapEntry(5); // a new install's guide pages: the last one's button opens the home pages
        Activity shown = host.run(4000);
        assertTrue(String.valueOf(shown), shown instanceof MainActivity);
        Screens.tap(shown.getWindow().getDecorView(), R.id.toolbox_icon);
        View root = host.run(500).getWindow().getDecorView();
        Screens.tap(root, R.id.headRightBn);
        root = host.run(500).getWindow().getDecorView();
        Screens.type(root, R.id.account_edit, mobile);
        Screens.type(root, R.id.account_password, "123456");
        Screens.tap(root, R.id.account_login);
        shown = host.run(6000);
        assertTrue(String.valueOf(shown), shown instanceof MainActivity);
        return shown.getWindow().getDecorView();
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
        // the strip holds the seven cities; a finger on the fourth (大阪) turns the pages to it
        android.view.ViewGroup strip = Screens.first(shown.getWindow().getDecorView(), net.calviza.launcher.baseViews.CricsFuns.class);
        assertTrue(String.valueOf(strip.getChildCount()), strip.getChildCount() == 7);
        int[] at = new int[2];
        strip.getChildAt(3).getLocationInWindow(at);
        int y = Math.min(at[1] + strip.getChildAt(3).getHeight() / 2, shown.getWindow().getDecorView().getHeight() - 2); // the strip runs off the foot
        strip.getLocationInWindow(at);
        host.touch(at[0] + strip.getWidth() * 3.5f / 7, y);
        assertTrue(Screens.texts(host.run(1000).getWindow().getDecorView()).contains("吃货天堂大阪"));
    }
}
