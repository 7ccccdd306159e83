package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation A: a friend request that comes over GoRoute, accepted. */
public class LegacyFriendRequestJobsTest extends LegacyJobs {
    @Test
    public void acceptAFriendRequest() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        GoRouteTest.Peer xiaoer = new GoRouteTest.Peer(3);
        xiaoer.send("3:1:2509:" + System.currentTimeMillis() + ":2503", 723, "{\"k2401\":\"你好\",\"k2402\":\"小二\",\"k2403\":\"\"}");
        assertEquals(702, xiaoer.next(701).getIntValue("k613"));
        host.run(2000);
        Screens.tapText(page(home, GoHome.TAG_CONTACT), "新的朋友");
        View requests = host.run(1000).getWindow().getDecorView();
        Screens.near(requests, "小二", R.id.button_state).performClick();
        JSONObject pkg = xiaoer.next(700);
        JSONObject answer = message(pkg);
        assertTrue(answer.getString("k610"), answer.getString("k610").matches("1:3:2509:\\d+:2504"));
        assertEquals(2501, JSON.parseObject(answer.getString("k611")).getIntValue("k2404"));
        xiaoer.receipt(pkg);
        xiaoer.close();
        // the server keeps the friendship; A's contacts sync, every five minutes, lists the friend
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        host.run(2000);
        Screens.tap(host.current().getWindow().getDecorView(), R.id.headLeftImage);
        host.run(500);
        assertTrue(Screens.texts(page(home, GoHome.TAG_CONTACT)).toString(), Screens.texts(home).contains("小二"));
    }
}
