package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A travel note from the tool page, its cover picked in the phone's gallery and clipped: it goes up
 * and reaches the group; its author deletes it from 我发布的 (a long press).
 */
public class LegacyTravelNoteJobTest extends LegacyTools {
    @Test
    public void aTravelNoteWithAGalleryCoverIsPublishedAndDeleted() throws Exception {
        start("13800000001", 2);
        View root = tool(R.string.home_note);
        Screens.type(root, R.id.edit_name, "富士山游记");
        Screens.tap(root, R.id.cover_tip);
        host.run(500);
        Screens.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), root.getResources().getString(R.string.album));
        View clip = host.run(2000).getWindow().getDecorView(); // the gallery's picture, to be clipped
        Screens.tap(clip, R.id.use);
        host.run(2000);
        Screens.tap(root, R.id.publish);
        host.run(5000); // the cover goes up (727), then the note to the group
        JSONObject msg = next(720);
        assertTrue(msg.getString("k610"), msg.getString("k610").endsWith(":1309"));
        JSONObject note = JSON.parseObject(JSON.parseObject(msg.getString("k611")).getString("k803"));
        assertEquals("富士山游记", note.getString("k844"));
        assertTrue(note.getString("k845"), note.getString("k845").startsWith("upload/")); // the gallery's picture, clipped, went up
        host.run(2000);
        android.widget.ListView mine = Screens.first(own("我发布的"), android.widget.ListView.class);
        assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).contains("富士山游记"));
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(1), 1, 0); // a long press on it
        ShadowDialog.getLatestDialog().findViewById(R.id.message_delete).performClick();
        host.run(3000); // its delete (734) reaches the stand-in
        assertTrue(String.valueOf(HotelAndReviewJobsTest.standIn("rows", "posts")).matches(".*\"id\":\"" + note.getString("k839") + "\".*\"deleted\":1.*"));
        assertTrue(Screens.texts(mine).toString(), !Screens.texts(mine).contains("富士山游记"));
    }
}
