package net.calviza.taldevel;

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
        // the map shows where the phone is (the location device: the setting taldevel.location) and its OK starts the sign there
        Screens.tap(host.run(500).getWindow().getDecorView(), R.id.poiOk);
        host.run(500);
        JSONObject started = next(738);
        JSONObject sign = JSON.parseObject(started.getString("k611"));
        assertEquals("139.7006:35.6896", sign.getString("k6202"));
        String signId = sign.getString("k6201");
        String user1 = login(1);
        post(1, user1, "communication/sign", "\"signIdList\":[\"" + signId + "\"],\"longitude\":\"139.7\",\"latitude\":\"35.6\"");
        host.run(12000); // the screen asks who signed every 10 s
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("已签到(1/3)"));
    }
}
