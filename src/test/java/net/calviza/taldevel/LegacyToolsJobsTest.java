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

    /** A user logs in on A's start and reaches its main screen with the GoRoute link up; another member connects. */
    private Activity start(long uid, long other) throws Exception {
        Robolectric.buildService(Daemon.class).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo daemon = new ActivityManager.RunningServiceInfo();
        daemon.service = new ComponentName(RuntimeEnvironment.getApplication(), Daemon.class);
        shadowOf(am).setServices(Collections.singletonList(daemon));
        token = login(uid);
        CurrentUserInfos.getInstance(RuntimeEnvironment.getApplication()).login(uid, "1380000000" + uid, null, token);
        host.open(net.calviza.taldevel.activities.WelcomeActivity.class);
        Activity shown = host.run(6000);
        assertTrue(String.valueOf(shown), shown instanceof MainActivity);
        final GoRoute route = GoRoute.getsInstance(RuntimeEnvironment.getApplication());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return route.isOnline();
            }
        });
        lina = new GoRouteTest.Peer(other);
        return shown;
    }

    private static String login(long uid) throws Exception {
        return GoRouteTest.post("apis/userLogin", "{\"mobile\":\"1380000000" + uid + "\",\"passwd\":\""
                + MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1000}")
                .getJSONArray("item").getJSONObject(0).getString("sign");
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

    private static JSONObject post(long uid, String token, String path, String params) throws Exception {
        return GoRouteTest.post(path, "{\"userId\":" + uid + ",\"token\":\"" + token + "\"," + params + ",\"checkSign\":{},\"publishChannel\":1000}");
    }

    /** The next message of a type the peer is sent (after its receipt), as {k610 id, k611 body}. */
    private JSONObject next(int type) throws Exception {
        while (true) {
            JSONObject pkg = lina.next(700);
            lina.receipt(pkg);
            JSONObject msg = JSON.parseObject(pkg.getString("k603"));
            if (msg.getIntValue("k612") == type) return msg;
        }
    }

    @Test
    public void expenseBookEntryGoesToTheGroupAndItsLists() throws Exception {
        start(1, 2);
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
        next(740);
        JSONObject item = post(1, token, "gobar/finacial-index", "\"groupId\":\"1\",\"type\":1,\"createAt\":0,\"size\":10")
                .getJSONArray("item").getJSONArray(0).getJSONObject(0);
        assertEquals("晚餐", item.getString("name"));
        assertEquals(90, item.getDoubleValue("fees"), 0.001);
    }

    @Test
    public void locationSignStartsForTheGroupAndShowsWhoSigned() throws Exception {
        Activity main = start(2, 1); // the guide owns group 1
        net.calviza.taldevel.utils.UIHelper.showLocationSign(main, "1");
        Activity sign = host.run(3000);
        android.view.View root = sign.getWindow().getDecorView();
        Screens.tap(root, R.id.bottomBtn);
        Activity map = host.run(500);
        // the place is picked on the map (a renderer and a device here): its screen hands back where
        Intent place = new Intent().putExtra("extra_key_longitude", 139.7).putExtra("extra_key_latitude", 35.6)
                .putExtra("extra_key_address", "新宿站");
        map.finish();
        shadowOf(sign).receiveResult(map.getIntent(), Activity.RESULT_OK, place);
        JSONObject started = next(738);
        String signId = JSON.parseObject(started.getString("k611")).getString("k6201");
        String user1 = login(1);
        post(1, user1, "communication/sign", "\"signIdList\":[\"" + signId + "\"],\"longitude\":\"139.7\",\"latitude\":\"35.6\"");
        host.run(6000);
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("已签到(1/3)"));
    }
}
