package net.calviza.taldevel;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group notice (PublishNewActivity) from the tool page, by the group's owner: the members get it. */
public class LegacyNoticeJobTest extends LegacyTools {
    @Test
    public void aNoticeReachesTheGroupsMembers() throws Exception {
        start("13800000002", 1);
        View root = tool(R.string.publish_notice);
        Activity notice = host.current();
        Screens.type(root, R.id.notice_text, "明早八点酒店大堂集合");
        Screens.tap(root, R.id.notice_publish);
        JSONObject msg = next(720);
        assertTrue(msg.getString("k610"), msg.getString("k610").matches("2:1:1303:\\d+:1317"));
        assertEquals("明早八点酒店大堂集合", JSON.parseObject(msg.getString("k611")).getString("k803"));
        host.run(2000);
        assertTrue(notice.isFinishing()); // published
    }
}
