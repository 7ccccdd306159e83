/*
 * Publishes a call for partners from the app as user 1, then asks the server's partner index over
 * HTTP for the first entry and checks its name and author. The publish must have brought the app
 * back to MainActivity before the server is queried.
 */
package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.utils.UIHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Calling for partners (CallPartnerTravelPublishActivity): a 724 session build answered with 2708. */
public class LegacyPartnerJobTest extends LegacyTools {
    @Test
    public void aCallForPartnersIsPublishedAndListed() throws Exception {
        start("13800000001", 2);
        UIHelper.showCallPartnerTravelPublish(host.current());
        View root = host.run(1000).getWindow().getDecorView();
        Screens.type(root, R.id.topic, "周末富士山");
        Screens.type(root, R.id.detail, "找两位同行");
        Screens.tap(root, R.id.publish);
        host.run(3000);
        assertTrue(String.valueOf(host.current()), host.current() instanceof net.calviza.taldevel.activities.MainActivity);
        // The chain reads the first body entry of the first item, so it relies on the new call
        // being listed first.
        JSONObject item = post(1, token, "gobar/partner-index", "\"type\":1,\"time\":0,\"size\":10")
                .getJSONArray("item").getJSONObject(0).getJSONArray("body").getJSONObject(0);
        assertEquals("周末富士山", item.getString("groupName"));
        assertEquals(1, item.getIntValue("userId"));
    }
}
