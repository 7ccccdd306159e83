/*
 * Logs in as 13800000001 and checks the seeded group 东京之旅群, then makes a group with 导游李娜 and 导游金敏.
 * User 2 must get a 724 notice naming all three, and the app must land in the new group's chat.
 * The group is renamed 东京小分队 in the chat settings, and the screens are backed out to the contact
 * page. User 3 then asks to join; the group list shows the new name, and tapping 小二's state button
 * must send user 3 a 2716 message for the group.
 */
package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation A: groups. */
public class LegacyGroupJobsTest extends LegacyJobs {
    @Test
    public void makeAGroupThatTheMembersGet() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        GoRouteTest.Peer lina = new GoRouteTest.Peer(2);
        Screens.tapText(page(home, GoHome.TAG_CONTACT), "群组");
        View groups = host.run(1000).getWindow().getDecorView();
        assertTrue(Screens.texts(groups).toString(), Screens.texts(groups).contains("东京之旅群")); // the seeded group, through A's sync
        Screens.tap(groups, R.id.headRightImage);
        View add = host.run(1000).getWindow().getDecorView();
        Screens.tapRow(add, "导游李娜");
        Screens.tapRow(add, "导游金敏");
        Screens.tap(add, R.id.headRightOtherBn);
        JSONObject pkg = lina.next(700);
        JSONObject notice = message(pkg);
        assertEquals(724, notice.getIntValue("k612"));
        assertTrue(notice.getString("k610"), notice.getString("k610").matches("1:2:1303:\\d+:2716"));
        // The notice's k2608 joins the creator and the chosen members with 、 and ends with a
        // colon.
        assertEquals("旅客小王、导游李娜、导游金敏:", JSON.parseObject(notice.getString("k611")).getString("k2608"));
        lina.receipt(pkg);
        lina.close();
        // the creator's answer (2708) opens the group's chat
        assertTrue(String.valueOf(host.run(2000)), host.current() instanceof net.calviza.taldevel.activities.ChatActivity);
        // its owner renames it in the chat's settings (2711); the server's answer (2715) keeps the name
        Screens.tap(host.current().getWindow().getDecorView(), R.id.headRightImage);
        Screens.tap(host.run(1000).getWindow().getDecorView(), R.id.chat_setting_group_name_layout);
        View settings = host.run(1000).getWindow().getDecorView();
        Screens.type(settings, R.id.groupt_info_modify_name, "东京小分队");
        Screens.tap(settings, R.id.headRightOtherBn);
        host.run(2000);
        // Back taps repeat, with 500 ms for each, until the group list screen is on top. One more
        // tap then leaves it for the home page.
        while (!(host.current() instanceof net.calviza.taldevel.activities.FriendGroupActivity)) {
            Screens.tap(host.current().getWindow().getDecorView(), R.id.headLeftImage);
            host.run(500);
        }
        Screens.tap(host.current().getWindow().getDecorView(), R.id.headLeftImage);
        // user 3 asks to join; the group's owner, user 1, lets it in
        String group = notice.getString("k610").split(":")[1];
        GoRouteTest.Peer xiaoer = new GoRouteTest.Peer(3);
        xiaoer.send("3:" + group + ":2510:" + System.currentTimeMillis() + ":2503", 723, "{\"k2401\":\"加我\",\"k2402\":\"小二\",\"k2403\":\"\"}");
        // User 3's 723 join request must be acknowledged with 702 before the group list is opened.
        assertEquals(702, xiaoer.next(701).getIntValue("k613"));
        host.run(1000);
        Screens.tapText(home, "群组");
        groups = host.run(1000).getWindow().getDecorView();
        assertTrue(Screens.texts(groups).toString(), Screens.texts(groups).contains("东京小分队"));
        // The state button beside 小二 is the one tapped on the group list.
        Screens.near(groups, "小二", R.id.button_state).performClick();
        JSONObject joined = message(xiaoer.next(700));
        // The owner's reply goes out under the group's id with 1303 and 2716, the same form as the
        // creation notice.
        assertTrue(joined.getString("k610"), joined.getString("k610").matches("1:" + group + ":1303:\\d+:2716"));
        xiaoer.close();
    }
}
