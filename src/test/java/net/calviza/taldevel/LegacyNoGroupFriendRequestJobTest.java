/*
 * Logs in a user who is in no group, has another account's GoRoute peer send it a friend request,
 * opens the new-friends list from the contact page and accepts the request. It then checks that
 * the peer gets a package whose k610 starts with the accepting and requesting ids.
 */
package net.calviza.taldevel;

import android.view.View;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Generation A: a user in no group (13800000005) comes online and takes a friend request. */
public class LegacyNoGroupFriendRequestJobTest extends LegacyJobs {
    @Test
    public void aUserInNoGroupAcceptsAFriendRequest() throws Exception {
        View home = LegacyStartTest.login(host, "13800000005");
        GoRouteTest.Peer xiaoer = new GoRouteTest.Peer(3);
        xiaoer.send("3:5:2509:" + System.currentTimeMillis() + ":2503", 723, "{\"k2401\":\"你好\",\"k2402\":\"小二\",\"k2403\":\"\"}");
        assertEquals(702, xiaoer.next(701).getIntValue("k613"));
        host.run(2000);
        Screens.tapText(page(home, GoHome.TAG_CONTACT), "新的朋友");
        Screens.near(host.run(1000).getWindow().getDecorView(), "小二", R.id.button_state).performClick();
        // substring(0, 8) keeps only the 5:3:2509 prefix, dropping the timestamp and the trailing
        // part that differ each run.
        assertEquals("5:3:2509", message(xiaoer.next(700)).getString("k610").substring(0, 8));
        xiaoer.close();
    }
}
