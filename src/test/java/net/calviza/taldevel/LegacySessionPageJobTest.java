/*
 * Opens the session page after login, checks its empty-state text, has a peer send a text message
 * and checks the answer carries 702, then checks that the page shows the message without being
 * reopened.
 */
package net.calviza.taldevel;

import android.view.View;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation A: the open session page shows a message that comes in from another phone. */
public class LegacySessionPageJobTest extends LegacyJobs {
    @Test
    public void anIncomingMessageShowsOnTheOpenSessionPage() throws Exception {
        View home = page(LegacyStartTest.login(host, "13800000001"), GoHome.TAG_SESSION);
        assertTrue(Screens.texts(home).contains("暂无会话"));
        GoRouteTest.Peer lina = new GoRouteTest.Peer(2);
        long now = System.currentTimeMillis();
        lina.send("2:2_1_" + now + "_1:1302:" + now + ":1304", 720, "{\"k804\":0,\"k802\":1,\"k801\":-1,\"k803\":\"我是导游李娜\"}");
        assertEquals(702, lina.next(701).getIntValue("k613"));
        lina.close();
        // The same home view is read again after two seconds of the host's run loop, with nothing
        // tapped in between.
        host.run(2000);
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("我是导游李娜"));
    }
}
