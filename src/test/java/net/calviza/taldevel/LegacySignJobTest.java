package net.calviza.taldevel;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;

import net.calviza.taldevel.background.LocationWorker;
import net.calviza.taldevel.background.SignGroupSyncWorker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        // the route's next sync starts the phone's own sign; walking north 60 m a fix, the second fix is 120 m from the posted point
        SignGroupSyncWorker.getInstance(RuntimeEnvironment.getApplication()).startSignGroupSync();
        host.run(2000);
        LocationWorker.GoLocationListener fix = new LocationWorker.GoLocationListener() {
            public void onReceiveLocation(BDLocation location) {}
            public void onReceivePoi(BDLocation poiLocation) {}
        };
        for (String lat : new String[] {"35.69014", "35.69068"}) {
            System.setProperty("taldevel.location", lat + ",139.7006");
            LocationWorker.getInstance(RuntimeEnvironment.getApplication()).addGoLocation(fix); // a fix at once
            host.run(2000);
        }
        String signIns = String.valueOf(HotelAndReviewJobsTest.standIn("rows", "signIns"));
        assertTrue(signIns, signIns.matches(".*\"userId\":2,[^}]*\"latitude\":\"35.69068\".*"));
    }
}
