/*
 * Sets up an activity from user 1's second device over GoRoute, then starts the app as user 1 and
 * has a peer apply to it. The author opens the registration detail, sees the applicant and agrees,
 * and the test checks the package that agreement sends. The activity id joins the session id from
 * the first 724 build answer to the timestamp t with an underscore.
 */
package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.utils.UIHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reviewing applicants (RegistrationDetailsActivity): user 1 convened an activity on another
 * device; user 2 applies (735); the author sees the applicant and lets it in (5741), which user 2 hears.
 */
public class LegacyReviewJobTest extends LegacyTools {
    @Test
    public void theAuthorSeesAnApplicantAndLetsItIn() throws Exception {
        GoRouteTest.Peer device = new GoRouteTest.Peer(1); // user 1's other device convenes
        long t = System.currentTimeMillis();
        device.send("1:-1:1303:" + t + ":2707", 724, "{\"k2601\":" + t + ",\"k2604\":\"\",\"k2606\":\"镰仓一日::\",\"k2612\":2727}");
        JSONObject built;
        // Discards the device's other packages until one whose k612 is 724.
        do {
            built = JSON.parseObject(device.next(700).getString("k603"));
        } while (built.getIntValue("k612") != 724);
        // For a k610 of 1:57:... and t of 1700, the id is 57_1700.
        String id = built.getString("k610").split(":")[1] + "_" + t;
        JSONObject act = new JSONObject();
        act.put("k874", id);
        act.put("k875", "镰仓一日");
        act.put("k877", "2030-05-01 09:00:00");
        act.put("k878", 1);
        act.put("k884", "");
        act.put("k888", 5742);
        device.send("1:" + built.getString("k610").split(":")[1] + ":1303:" + t + ":1312", 720, ChatMessage.getContentWithTime(act.toJSONString(), 1327));
        // The device reads its 701 answer before closing, so the app starts only after the share
        // has gone through.
        device.next(701);
        device.close();

        start("13800000001", 2);
        lina.send("2:" + id + ":5742:" + t + ":5740", 735, "{\"k5201\":2,\"k5208\":\"镰仓一日\",\"k5202\":\"\",\"k5203\":[{\"k5204\":\"5744\",\"k5205\":\"13800000002\"},{\"k5204\":\"5747\",\"k5205\":\"5751\"}]}");
        // The next 735 package must carry 5761 in k5207 before the author opens the review.
        assertEquals(5761, JSON.parseObject(next(735).getString("k611")).getIntValue("k5207"));
        UIHelper.showCallActionOrRegistrationDetail(host.current(), id, 1);
        View review = host.run(3000).getWindow().getDecorView();
        assertTrue(Screens.texts(review).toString(), Screens.texts(review).contains("导游李娜"));
        Screens.tap(review, R.id.detail_adapter_agree);
        JSONObject agreed = next(735);
        // The agreement must come from user 1 on the same activity id, with any digits for the
        // timestamp.
        assertTrue(agreed.getString("k610"), agreed.getString("k610").matches("1:" + id + ":5742:\\d+:5741"));
    }
}
