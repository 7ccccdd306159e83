package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * What the tests of generation A's group tools share: one user runs the app from A's start (the
 * seed's group 1 has users 2, 1 and 4), another member is a second GoRoute client
 * (GoRouteTest.Peer). Each job is a class of its own: A's singletons live as long as the JVM.
 */
public abstract class LegacyTools extends LegacyJobs {
    GoRouteTest.Peer lina;
    String token;
    View home;

    @After
    public void closePeer() throws Exception {
        if (lina != null) lina.close();
    }

    /** A user logs in from A's start and reaches its home pages with the GoRoute link up; another member connects. */
    void start(String mobile, long other) throws Exception {
        home = LegacyStartTest.login(host, mobile);
        token = CurrentUserInfos.getInstance(RuntimeEnvironment.getApplication()).getCurrentToken();
        final GoRoute route = GoRoute.getsInstance(RuntimeEnvironment.getApplication());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return route.isSyncedOnline();
            }
        });
        lina = new GoRouteTest.Peer(other);
    }

    /** A tool of the tool page, picked for the seed's group 1 as a user picks it. */
    View tool(int name) {
        page(home, GoHome.TAG_TOOL);
        Screens.tapRow(home, home.getResources().getString(name));
        View groups = host.run(2000).getWindow().getDecorView();
        Screens.tap(groups, R.id.normal_search);
        Screens.type(groups, R.id.et_search, "东京");
        Screens.tap(groups, R.id.search_sure);
        host.run(1000);
        Screens.tapRow(groups, "东京之旅群");
        return host.run(3000).getWindow().getDecorView();
    }

    static String login(long uid) throws Exception {
        return GoRouteTest.post("apis/userLogin", "{\"mobile\":\"1380000000" + uid + "\",\"passwd\":\""
                + MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1000}")
                .getJSONArray("item").getJSONObject(0).getString("sign");
    }

    void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(200);
        }
    }

    static JSONObject post(long uid, String token, String path, String params) throws Exception {
        return GoRouteTest.post(path, "{\"userId\":" + uid + ",\"token\":\"" + token + "\"," + params + ",\"checkSign\":{},\"publishChannel\":1000}");
    }

    /** The next message of a type the peer is sent (after its receipt), as {k610 id, k611 body}. */
    JSONObject next(int type) throws Exception {
        while (true) {
            JSONObject pkg = lina.next(700);
            lina.receipt(pkg);
            JSONObject msg = JSON.parseObject(pkg.getString("k603"));
            if (msg.getIntValue("k612") == type) return msg;
        }
    }

    /** A page of the stand-in, as the app's web view gets it. */
    static String page(String path) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(System.getProperty(HostRunner.HOST_SETTING) + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** An entry of the own page (the tool page's own icon), as it shows after a while. */
    View own(String entry) {
        page(home, GoHome.TAG_TOOL);
        Screens.tap(home, R.id.toolbox_icon);
        Screens.tapText(host.run(500).getWindow().getDecorView(), entry);
        return host.run(3000).getWindow().getDecorView();
    }
}
