/*
 * Drives the app through AppHost, which is closed after each test, along three start paths. The
 * first is a first start from the splash screen, through a tap, to the user home. The second is a
 * guide's login reaching the guide home. The third is a back press on the splash screen of a later
 * start, which leaves no screen open. Each test opens an activity, runs the app's clock, acts on
 * the screen and checks which activity shows.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.view.View;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cui.SplashAty;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        // Stops the services and destroys each activity the test left open, so the next test
        // starts without them.
        host.close();
    }

    @Test
    public void newUserGoesFromTheGuideBannerToTheUserHomeWithTheServersThemes() {
        host.open(SplashAty.class);
        // run advances the app's clock in 100 ms ticks and returns the activity on top afterwards.
        Activity splash = host.run(3000);
        View screen = splash.getWindow().getDecorView();
        assertTrue(Screens.shown(screen, R.id.sgb).isShown());

        // When no id has this name, tap falls back to tapping the shown text.
        host.tap("tv_jump");
        Activity home = host.run(3000);

        assertTrue(home instanceof MainActivity);
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("日本美食之旅"));
    }

    @Test
    public void guideLogsInAndReachesTheGuideHome() {
        Activity login = host.open(NewLoginAty.class);
        // Lets the login screen settle before its fields are typed into.
        host.run(500);
        View screen = login.getWindow().getDecorView();
        Screens.type(screen, R.id.mNewLoginPhone, "13800000002");
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        Activity home = host.run(3000);

        // The message names the activity that came up when it is not TMainActivity.
        assertTrue(String.valueOf(home), home instanceof TMainActivity);
    }

    @Test
    public void userWhoLeavesTheSplashScreenStaysOutOfTheApp() {
        AccountMgr.INSTANCE.updateFirstStartFlag(RuntimeEnvironment.getApplication()); // not the first start
        host.open(SplashAty.class);
        host.run(500);
        host.back();
        Activity shown = host.run(3000);

        // current() is null once every activity on the stack is finishing or destroyed, so null
        // means the back press left no screen open.
        assertNull(String.valueOf(shown), shown);
    }
}
