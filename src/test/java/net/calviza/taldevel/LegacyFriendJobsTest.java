/*
 * Logs in as 13800000001, opens the contact page's home bubble and its search, and looks up
 * 13800000005. Tapping the state button beside 导游陈新 must reach user 5 as a 723 message from 旅客小王,
 * with k610 of the form 1:5:2509:<digits>:2503. User 5 then answers with code 2501 in k2404, and
 * after that the contact page must list 导游陈新.
 */
package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.gohome.GoHome;
import net.calviza.taldevel.widget.gohome.HomeBubble;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation A: the home bubble of the friend page leads to finding a friend by phone. */
public class LegacyFriendJobsTest extends LegacyJobs {
    @Test
    public void findAFriendByPhoneSendARequestAndSeeTheFriendOnceAccepted() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        GoRouteTest.Peer chen = new GoRouteTest.Peer(5);
        Screens.touchTap(Screens.first(page(home, GoHome.TAG_CONTACT), HomeBubble.class));
        Screens.tap(host.run(500).getWindow().getDecorView(), R.id.search);
        View search = host.run(500).getWindow().getDecorView();
        Screens.type(search, R.id.et_search, "13800000005");
        Screens.tap(search, R.id.search_sure);
        host.run(2000);
        Screens.near(search, "导游陈新", R.id.button_state).performClick();
        JSONObject pkg = chen.next(700);
        JSONObject request = message(pkg);
        assertEquals(723, request.getIntValue("k612"));
        assertTrue(request.getString("k610"), request.getString("k610").matches("1:5:2509:\\d+:2503"));
        // The sender's name travels in k2402 of the parsed k611 body.
        assertEquals("旅客小王", JSON.parseObject(request.getString("k611")).getString("k2402"));
        // The receipt goes back only after the request is checked, and before user 5 sends its own
        // answer.
        chen.receipt(pkg);
        // user 5 agrees: the server keeps the friendship, the app lists the friend
        chen.send("5:1:2509:" + System.currentTimeMillis() + ":2504", 723, "{\"k2404\":2501,\"k2402\":\"导游陈新\",\"k2403\":\"\"}");
        // The server's 701 reply must carry 702 in k613 before the app is given time to take in
        // the answer.
        assertEquals(702, chen.next(701).getIntValue("k613"));
        host.run(3000);
        chen.close();
        // The contact page is fetched to build the failure text, while the check itself runs over
        // the whole home view.
        assertTrue(Screens.texts(page(home, GoHome.TAG_CONTACT)).toString(), Screens.texts(home).contains("导游陈新"));
    }
}
