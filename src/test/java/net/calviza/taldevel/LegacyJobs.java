package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.After;
import org.junit.runner.RunWith;

/**
 * Generation A's jobs from its start, logged in as user 1 (旅客小王); the other accounts are
 * plain GoRoute clients (GoRouteTest.Peer) on the stand-in server. A's singletons live as long as
 * the JVM, so each job is a test class of its own (each runs in its JVM).
 */
@RunWith(HostRunner.class)
public abstract class LegacyJobs {
    final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** The home page with this tag, shown as a swipe shows it. */
    View page(View home, String tag) {
        Screens.first(home, GoHome.class).showPage(tag);
        host.run(2000); // the page reads its list on a thread of its own
        return home;
    }

    /** The friend page, once A's contacts sync has filled the friends, as a user waits for them. */
    View friends(View home) {
        for (int i = 0; i < 50 && net.calviza.taldevel.dao.FriendDao.getInstance().queryFriendList("1").isEmpty(); i++) {
            host.run(200);
        }
        return page(home, GoHome.TAG_CONTACT);
    }

    /** The message of a GoRoute package a peer got. */
    static JSONObject message(JSONObject pkg) {
        return JSON.parseObject(pkg.getString("k603"));
    }
}
