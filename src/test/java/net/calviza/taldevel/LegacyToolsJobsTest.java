package net.calviza.taldevel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.calviza.core.base.GoContext;
import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.background.Daemon;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Generation A's group tools against the stand-in server: user 1 runs the app (A's start, group 1
 * of the seed with users 2 and 4), user 2 is a second GoRoute client (GoRouteTest.Peer).
 */
@RunWith(HostRunner.class)
public class LegacyToolsJobsTest {
    private final AppHost host = new AppHost();
    private Object server;
    private GoRouteTest.Peer lina;
    private String token;

    @Before
    public void reset() throws Exception {
        server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
        server.getClass().getMethod("reset").invoke(server);
        java.lang.reflect.Field context = GoContext.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        GoContext.sFirstInstance = true;
    }

    @After
    public void close() throws Exception {
        if (lina != null) lina.close();
        host.close();
    }

    /** User 1 logs in on A's start and reaches its main screen with the GoRoute link up; user 2 connects. */
    private Activity start() throws Exception {
        Robolectric.buildService(Daemon.class).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo daemon = new ActivityManager.RunningServiceInfo();
        daemon.service = new ComponentName(RuntimeEnvironment.getApplication(), Daemon.class);
        shadowOf(am).setServices(Collections.singletonList(daemon));
        token = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"13800000001\",\"passwd\":\""
                + MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1000}")
                .getJSONArray("item").getJSONObject(0).getString("sign");
        CurrentUserInfos.getInstance(RuntimeEnvironment.getApplication()).login(1, "13800000001", null, token);
        host.open(net.calviza.taldevel.activities.WelcomeActivity.class);
        Activity shown = host.run(6000);
        assertTrue(String.valueOf(shown), shown instanceof MainActivity);
        final GoRoute route = GoRoute.getsInstance(RuntimeEnvironment.getApplication());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return route.isOnline();
            }
        });
        lina = new GoRouteTest.Peer(2);
        return shown;
    }

    private void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(200);
        }
    }

    private JSONArray rows(String table) throws Exception {
        return JSON.parseArray((String) server.getClass().getMethod("rows", String.class).invoke(server, table));
    }

    private JSONObject post(String path, String params) throws Exception {
        return GoRouteTest.post(path, "{\"userId\":1,\"token\":\"" + token + "\"," + params + ",\"checkSign\":{},\"publishChannel\":1000}");
    }

    @Test
    public void expenseBookEntryGoesToTheGroupAndItsLists() throws Exception {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), net.calviza.taldevel.activities.AccountActivity.class);
        intent.putExtra("groupid", "1");
        intent.putExtra("status", 1);
        intent.putExtra("level", 1);
        Activity account = host.open(intent);
        host.run(3000);
        android.view.View root = account.getWindow().getDecorView();
        Screens.type(root, R.id.account_title, "晚餐");
        Screens.type(root, R.id.account_money, "90");
        host.run(500);
        System.out.println(Screens.texts(root));
        Screens.tap(root, R.id.account_send);
        JSONObject pkg = lina.next(700);
        JSONObject msg = JSON.parseObject(pkg.getString("k603"));
        assertEquals(740, msg.getIntValue("k612"));
        lina.receipt(pkg);
        JSONObject item = post("gobar/finacial-index", "\"groupId\":\"1\",\"type\":1,\"createAt\":0,\"size\":10")
                .getJSONArray("item").getJSONArray(0).getJSONObject(0);
        assertEquals("晚餐", item.getString("name"));
        assertEquals(90, item.getDoubleValue("fees"), 0.001);
    }
}
