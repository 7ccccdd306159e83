package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.activities.CallActionActivity;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Applying to an activity: user 2 convenes it (a 724 session build, then the activity in the new
 * group); user 1 opens its Go bar page and taps its apply link, which the JS bridge hands to the app, and
 * applies (735): the author hears of it, the applicant's screen closes and its own list shows it;
 * an application to a second activity is answered once, by its own screen.
 */
public class LegacyApplyJobTest extends LegacyTools {
    @Test
    public void anApplicationFromTheActivityPageReachesTheAuthor() throws Exception {
        start("13800000001", 2);
        long t = System.currentTimeMillis();
        lina.send("2:-1:1303:" + t + ":2707", 724, "{\"k2601\":" + t + ",\"k2604\":\"\",\"k2606\":\"赏樱::\",\"k2612\":2727}");
        String group = next(724).getString("k610").split(":")[1];
        String id = group + "_" + t;
        JSONObject act = new JSONObject();
        act.put("k874", id);
        act.put("k875", "上野赏樱");
        act.put("k876", "上野公园见");
        act.put("k877", "2030-04-01 10:00:00");
        act.put("k878", 1);
        act.put("k884", "");
        act.put("k888", 5742);
        lina.send("2:" + group + ":1303:" + t + ":1312", 720, ChatMessage.getContentWithTime(act.toJSONString(), 1327));
        assertEquals(702, lina.next(701).getIntValue("k613"));

        UIHelper.showGoBrowserPage(host.current(), Const.GO_BAR_URL + "active-detail?actId=" + id);
        host.run(2000);
        host.tapText("报名"); // the page's apply link
        host.run(2000);
        assertTrue(String.valueOf(host.current()), host.current() instanceof CallActionActivity);
        View form = host.current().getWindow().getDecorView();
        Screens.type(form, R.id.action_mobile, "13800000001");
        Screens.tap(form, R.id.trip_lift);
        Screens.tap(form, R.id.confirm_bn);
        JSONObject apply = next(735);
        assertTrue(apply.getString("k610"), apply.getString("k610").matches("1:" + id + ":5742:\\d+:5740"));
        host.run(2000);
        assertTrue(String.valueOf(host.current()), !(host.current() instanceof CallActionActivity));
        // a second activity, applied to while the first form's timer still runs: one answer shows
        act.put("k874", group + "_" + (t + 1));
        lina.send("2:" + group + ":1303:" + (t + 1) + ":1312", 720, ChatMessage.getContentWithTime(act.toJSONString(), 1327));
        assertEquals(702, lina.next(701).getIntValue("k613"));
        UIHelper.showGoBrowserPage(host.current(), Const.GO_BAR_URL + "active-detail?actId=" + group + "_" + (t + 1));
        host.run(2000);
        host.tapText("报名");
        form = host.run(2000).getWindow().getDecorView();
        Screens.type(form, R.id.action_mobile, "13800000001");
        Screens.tap(form, R.id.trip_lift);
        int toasts = ShadowToast.shownToastCount();
        Screens.tap(form, R.id.confirm_bn);
        next(735);
        host.run(2000);
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, ShadowToast.shownToastCount() - toasts);
        host.current().finish(); // back from the second activity's page
        host.run(500);
        host.current().finish(); // back from the activity's page
        View mine = own("我参加的活动");
        assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).contains("上野赏樱"));
    }
}
