/*
 * Convenes an activity from the tool page: a title and text are typed, and the deadline is set to
 * tomorrow in the Caldroid dialog. Once the screen finishes, it checks that the server's
 * active-index lists the activity and that the detail page holds its text. The Go bar must show
 * its name and its deadline line, and so must the author's own list. A long-click delete on that
 * list must then drop the activity from the index.
 */
package net.calviza.taldevel;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Convening an activity (ConveneActivity) from the tool page: a 724 session build answered with
 * 2708, then the activity in the new group; the Go bar lists it and its page opens.
 */
public class LegacyConveneJobTest extends LegacyTools {
    @Test
    public void aConvenedActivityShowsInTheGoBarUntilItsAuthorDeletesIt() throws Exception {
        start("13800000001", 2);
        Screens.first(home, GoHome.class).showPage(GoHome.TAG_TOOL);
        host.run(500);
        Screens.tapRow(home, home.getResources().getString(R.string.home_active));
        FragmentActivity convene = (FragmentActivity) host.run(2000);
        View root = convene.getWindow().getDecorView();
        Screens.type(root, R.id.convene_title, "浅草夜游");
        Screens.type(root, R.id.convene_content, "一起逛浅草寺");
        Screens.tap(root, R.id.convene_deadline_layout);
        host.run(500);
        // the calendar: tomorrow's day (its last cell is a day to come)
        DialogFragment calendar = (DialogFragment) convene.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        // Tomorrow's day number is matched against every unnamed text cell of the calendar. The
        // grid can show days of two months, so the same number can occur twice.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        List<View> days = new ArrayList<>();
        for (View v : Screens.all(calendar.getDialog().getWindow().getDecorView(), View.NO_ID)) {
            if (v instanceof TextView && String.valueOf(tomorrow.get(Calendar.DATE)).equals(((TextView) v).getText().toString())) days.add(v);
        }
        // The last match is taken. For example, if today is a month's last day, tomorrow is 1, and
        // a grid that shows both months' first days has two "1" cells; the later one is next
        // month's.
        days.get(days.size() - 1).performClick();
        host.run(500);
        Screens.tap(root, R.id.convene_submit);
        host.run(5000);
        assertTrue(convene.isFinishing()); // published: the app offers to share it
        // The newest activity is read at item[0].body[0] of an index query for type 1, time 0 and
        // page size 5.
        JSONObject item = post(1, token, "gobar/active-index", "\"type\":1,\"time\":0,\"pageSize\":5")
                .getJSONArray("item").getJSONObject(0).getJSONArray("body").getJSONObject(0);
        assertEquals("浅草夜游", item.getString("name"));
        // The detail page is fetched by the id the index gave, so the title and the text are
        // checked on separate records.
        assertTrue(page("/ztx/v100/gobar/active-detail?actId=" + item.getString("id")).contains("一起逛浅草寺"));
        Screens.first(home, GoHome.class).showPage(GoHome.TAG_GOBAR);
        assertTrue(Screens.texts(host.run(3000).getWindow().getDecorView()).toString(), Screens.texts(home).contains("浅草夜游"));
        // The pattern yyyy年MM月dd日 pads month and day, so a deadline on day 5 of month 3 must show
        // as …年03月05日 报名截止.
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains(new java.text.SimpleDateFormat("yyyy年MM月dd日 报名截止").format(tomorrow.getTime())));
        View mine = own("我发布的");
        assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).contains("浅草夜游"));
        // the author deletes it (734): the Go bar no longer lists it
        android.widget.ListView list = Screens.first(mine, android.widget.ListView.class);
        // The walk climbs from the title's text view to the list's direct child, because the
        // long-click listener and getPositionForView both take that row view.
        View row = Screens.withText(mine, "浅草夜游");
        while (row.getParent() != list) row = (View) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message_delete).performClick();
        host.run(2000);
        // The same index query is repeated after the delete, and its whole JSON text must no
        // longer hold the title.
        assertTrue(!post(1, token, "gobar/active-index", "\"type\":1,\"time\":0,\"pageSize\":5").toJSONString().contains("浅草夜游"));
    }
}
