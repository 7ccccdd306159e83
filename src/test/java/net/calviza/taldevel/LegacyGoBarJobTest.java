package net.calviza.taldevel;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The Go bar's notes: a note user 2 publishes in its group lists on user 1's Go bar, and its pages show it. */
public class LegacyGoBarJobTest extends LegacyTools {
    @Test
    public void aGroupsNoteListsInTheGoBarAndItsPagesShowIt() throws Exception {
        start("13800000001", 2);
        long t = System.currentTimeMillis();
        JSONObject note = new JSONObject();
        note.put("k839", "2_" + t);
        note.put("k840", "1");
        note.put("k841", "2");
        note.put("k844", "富士山游记");
        note.put("k845", "img/note-1.png");
        note.put("k848", "河口湖的清晨");
        lina.send("2:1:1303:" + t + ":1309", 720, ChatMessage.getContentWithTime(note.toJSONString(), 1328, 1341));
        lina.next(701);
        Screens.first(home, GoHome.class).showPage(GoHome.TAG_GOBAR);
        host.run(1000);
        Screens.tapRow(home, home.getResources().getString(R.string.gobar_note));
        host.run(3000);
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("富士山游记"));
        assertTrue(page("/ztx/v100/gobar/group?groupId=1").contains("detail?id=2_" + t));
        assertTrue(page("/ztx/v100/gobar/detail?id=2_" + t + "&type=1").contains("河口湖的清晨"));

        // a search of two words, the note's name and its text's first word, lists the note
        ViewGroup title = (ViewGroup) Screens.withText(home, home.getResources().getString(R.string.wonderful_recommendation)).getParent();
        Screens.touchTap(title.getChildAt(title.getChildCount() - 1));
        Screens.type(home, R.id.gobar_search_et, "富士山游记 河口湖");
        Screens.tap(home, R.id.bt_confirm);
        String found = AppHost.describe(host.run(3000).getWindow().getDecorView());
        assertTrue(found, found.contains("富士山游记"));
    }
}
