package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Location sign-in (LocationSignActivity) from the tool page. */
public class LegacySignJobTest extends LegacyTools {
    @Test
    public void locationSignStartsForTheGroupAndShowsWhoSigned() throws Exception {
        start("13800000002", 1); // the guide owns group 1
        View root = tool(R.string.location_sign);
        Screens.tap(root, R.id.bottomBtn);
        Activity map = host.run(500);
        // the place is picked on the map (a renderer and a device here): its screen hands back where
        Intent place = new Intent().putExtra("extra_key_longitude", 139.7).putExtra("extra_key_latitude", 35.6)
                .putExtra("extra_key_address", "新宿站");
        map.setResult(Activity.RESULT_OK, place);
        map.finish();
        host.run(500);
        JSONObject started = next(738);
        String signId = JSON.parseObject(started.getString("k611")).getString("k6201");
        String user1 = login(1);
        post(1, user1, "communication/sign", "\"signIdList\":[\"" + signId + "\"],\"longitude\":\"139.7\",\"latitude\":\"35.6\"");
        host.run(12000); // the screen asks who signed every 10 s
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("已签到(1/3)"));
    }
}
