package net.calviza.taldevel;

import android.view.View;
import android.widget.ListView;

import net.calviza.taldevel.activities.ImagePagerActivity;
import net.calviza.taldevel.widget.GoChatPanel;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Generation A: a picture sent in a chat opens in the picture viewer when tapped. */
public class LegacyPictureJobTest extends LegacyJobs {
    @Test
    public void aPictureInTheChatOpensInTheViewerWhenTapped() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        GoRouteTest.Peer lina = new GoRouteTest.Peer(2);
        Screens.tapRow(friends(home), "导游李娜");
        Screens.tap(host.run(1000).getWindow().getDecorView(), R.id.button_one);
        host.run(1000);
        host.type("chat_footer_editor", "你好"); // the phone's keyboard comes up: its height is kept for the tool panel
        Screens.tap(host.current().getWindow().getDecorView(), R.id.chat_send_btn);
        lina.receipt(lina.next(700));
        Screens.tap(host.current().getWindow().getDecorView(), R.id.chat_footer_more_btn);
        Screens.tapRow(host.run(500).getWindow().getDecorView(), "拍照");
        host.run(5000);
        lina.receipt(lina.next(700));
        ListView list = (ListView) Screens.shown(host.current().getWindow().getDecorView(), R.id.chat_listview);
        View panel = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_photo);
        while (!(panel instanceof GoChatPanel)) {
            panel = (View) panel.getParent();
        }
        panel.performClick();
        assertTrue(String.valueOf(host.run(2000)), host.current() instanceof ImagePagerActivity);
        lina.close();
    }
}
