/*
 * Publishes a group notice as the group's owner through the tool page, checks the package the
 * members get, then opens the notice history, long-presses the new row and deletes it through the
 * dialog. The same notices view is read before and after the delete, so the last assertion needs
 * the list refreshed in place.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A group notice (PublishNewActivity) from the tool page, by the group's owner: the members get
 * it; the owner finds it in the group's notices (the publish page's history) and deletes it.
 */
public class LegacyNoticeJobTest extends LegacyTools {
    @Test
    public void aNoticeReachesTheGroupsMembers() throws Exception {
        start("13800000002", 1);
        View root = tool(R.string.publish_notice);
        // The publish activity is kept before the tap so that its finishing can still be checked
        // once the app has moved on.
        Activity notice = host.current();
        Screens.type(root, R.id.notice_text, "明早八点酒店大堂集合");
        Screens.tap(root, R.id.notice_publish);
        JSONObject msg = next(720);
        // The pattern fixes sender 2, group 1 and the codes on both sides, and accepts any digits
        // for the timestamp.
        assertTrue(msg.getString("k610"), msg.getString("k610").matches("2:1:1303:\\d+:1317"));
        assertEquals("明早八点酒店大堂集合", JSON.parseObject(msg.getString("k611")).getString("k803"));
        host.run(2000);
        assertTrue(notice.isFinishing()); // published
        Screens.tap(tool(R.string.publish_notice), R.id.historyNotice);
        View notices = host.run(2000).getWindow().getDecorView();
        ListView list = Screens.first(notices, PullDownListView.class);
        View row = Screens.withText(notices, "导游李娜：明早八点酒店大堂集合");
        int position = list.getPositionForView(row);
        // The long-press listener is called directly with the row's own position, passed both as
        // position and as id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        host.run(500);
        Screens.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        host.run(1000);
        assertTrue(Screens.texts(notices).toString(), Screens.withText(notices, "导游李娜：明早八点酒店大堂集合") == null);
    }
}
