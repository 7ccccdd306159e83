/*
 * Logs in as 13800000001 and opens the contact page's home bubble, then its add entry, and checks
 * that the phone's address book lists 陈导游 and 妈妈. Tapping the state button beside 陈导游 must send
 * user 5, who listens as a GoRoute peer, a message of type 723 whose k610 has the form
 * 1:5:2509:<digits>:2503.
 */
package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.gohome.GoHome;
import net.calviza.taldevel.widget.gohome.HomeBubble;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation A: 通讯录 lists the people of the phone's address book, and one with an account is asked to be a friend. */
public class LegacyContactsJobTest extends LegacyJobs {
    @Test
    public void theAddressBookListsItsPeopleAndOneIsAskedToBeAFriend() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        // The peer for user 5 is opened before any tap, so it is already listening when the
        // request goes out.
        GoRouteTest.Peer chen = new GoRouteTest.Peer(5);
        Screens.touchTap(Screens.first(page(home, GoHome.TAG_CONTACT), HomeBubble.class));
        Screens.tap(host.run(500).getWindow().getDecorView(), R.id.add);
        View contacts = host.run(3000).getWindow().getDecorView();
        assertTrue(Screens.texts(contacts).toString(), Screens.texts(contacts).containsAll(Arrays.asList("陈导游", "妈妈")));
        Screens.near(contacts, "陈导游", R.id.button_state).performClick();
        JSONObject request = message(chen.next(700));
        // The peer is closed as soon as its one package is read; the asserts after it use only the
        // parsed message.
        chen.close();
        assertEquals(723, request.getIntValue("k612"));
        assertTrue(request.getString("k610"), request.getString("k610").matches("1:5:2509:\\d+:2503"));
    }
}
