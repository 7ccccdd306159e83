package net.calviza.taldevel;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation A: chat with a friend, both ways, with a text and a picture, and in a group. */
public class LegacyChatJobsTest extends LegacyJobs {
    /** Types and sends a text on the shown chat; answers what the peer got. */
    private JSONObject say(GoRouteTest.Peer peer, String text) throws Exception {
        View chat = host.current().getWindow().getDecorView();
        host.type("chat_footer_editor", text); // the phone's keyboard comes up: its height is kept for the tool panel
        Screens.tap(chat, R.id.chat_send_btn);
        JSONObject pkg = peer.next(700);
        peer.receipt(pkg);
        JSONObject msg = message(pkg);
        assertEquals(720, msg.getIntValue("k612"));
        assertEquals(text, JSON.parseObject(msg.getString("k611")).getString("k803"));
        return msg;
    }

    @Test
    public void chatWithAFriendAndInAGroup() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        GoRouteTest.Peer lina = new GoRouteTest.Peer(2);
        Screens.tapRow(friends(home), "导游李娜");
        Screens.tap(host.run(1000).getWindow().getDecorView(), R.id.button_one);
        host.run(1000);
        JSONObject sent = say(lina, "你好");
        assertTrue(sent.getString("k610"), sent.getString("k610").matches("1:1_2_\\d+_\\d+:1302:\\d+:1304"));
        JSONObject answer = JSON.parseObject(sent.getString("k611"));
        answer.put("k803", "欢迎来东京");
        lina.send("2:2_1_" + System.currentTimeMillis() + "_1:1302:" + System.currentTimeMillis() + ":1304", 720, answer.toJSONString());
        assertEquals(702, lina.next(701).getIntValue("k613"));
        assertTrue(Screens.texts(host.run(2000).getWindow().getDecorView()).toString(),
                Screens.texts(host.current().getWindow().getDecorView()).contains("欢迎来东京"));
        // a picture from the phone's gallery goes up over A's route (727), then its address to user 2
        View chat = host.current().getWindow().getDecorView();
        Screens.tap(chat, R.id.chat_footer_more_btn);
        Screens.tapRow(host.run(500).getWindow().getDecorView(), "照片");
        View pick = host.run(1000).getWindow().getDecorView();
        Screens.first(pick, android.widget.GridView.class).performItemClick(null, 0, 0);
        Screens.tapText(pick, "完成(1/5)");
        host.run(5000);
        JSONObject pkg = lina.next(700);
        lina.receipt(pkg);
        JSONObject picture = message(pkg);
        assertTrue(picture.getString("k610"), picture.getString("k610").endsWith(":1305"));
        assertTrue(picture.getString("k611"), JSON.parseObject(picture.getString("k611")).getString("k803").contains("upload/"));
        // a photo the phone's camera takes (拍照) goes the same way, and its row shows in the open chat
        ListView list = (ListView) Screens.shown(host.current().getWindow().getDecorView(), R.id.chat_listview);
        int rows = list.getCount();
        Screens.tap(host.current().getWindow().getDecorView(), R.id.chat_footer_more_btn);
        Screens.tapRow(host.run(500).getWindow().getDecorView(), "拍照");
        host.run(5000);
        pkg = lina.next(700);
        lina.receipt(pkg);
        picture = message(pkg);
        assertTrue(picture.getString("k610"), picture.getString("k610").endsWith(":1305"));
        assertTrue(picture.getString("k611"), JSON.parseObject(picture.getString("k611")).getString("k803").contains("upload/"));
        View photo = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_photo);
        assertTrue("list height " + list.getHeight(), list.getCount() == rows + 1 && list.getLastVisiblePosition() == rows
                && photo.isShown() && photo.getGlobalVisibleRect(new android.graphics.Rect())); // on the screen, over the panel
        assertTrue(!((View) photo.getParent()).findViewById(R.id.chat_item_photo_progress).isShown()); // sent: no sending mask
        // in the group (members 2, 1, 4) the text reaches each other member
        GoRouteTest.Peer jinmin = new GoRouteTest.Peer(4);
        Screens.tap(host.current().getWindow().getDecorView(), R.id.headLeftImage);
        host.run(500);
        Screens.tapText(home, "群组");
        Screens.tapRow(host.run(1000).getWindow().getDecorView(), "东京之旅群");
        host.run(1000);
        sent = say(lina, "明早九点集合");
        assertTrue(sent.getString("k610"), sent.getString("k610").matches("1:1:1303:\\d+:1304"));
        assertEquals(sent.getString("k610"), message(jinmin.next(700)).getString("k610"));
        lina.close();
        jinmin.close();
    }
}
