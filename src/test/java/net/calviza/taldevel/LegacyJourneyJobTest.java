package net.calviza.taldevel;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.widget.Journey;
import net.calviza.taldevel.widget.JourneyViewContainer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/**
 * Journey sync (JourneySyncWorker, journey/...): a journey user 1 made and shared on another
 * device is held for it on the server; after A's start and login the app pulls it.
 */
public class LegacyJourneyJobTest extends LegacyTools {
    @Test
    public void aJourneyHeldOnTheServerIsPulledAfterLogin() throws Exception {
        GoRouteTest.Peer other = new GoRouteTest.Peer(1); // user 1's other device
        long t = System.currentTimeMillis();
        JSONObject journey = new JSONObject();
        journey.put("k811", "1_" + t);
        journey.put("k812", "京都三日");
        journey.put("k813", 1);
        journey.put("k814", t);
        journey.put("k815", t + 2 * 86400000L);
        journey.put("k818", "1");
        journey.put("k819", "1");
        journey.put("k820", new JSONArray());
        other.send("1:2:1302:" + t + ":1308", 720, ChatMessage.getContentWithTime(journey.toJSONString(), 1327, 1341));
        other.next(701);
        other.close();
        post(1, login(1), "journey/syncJourney", "\"joIdList\":[\"1_" + t + "\"]");

        start("13800000001", 2);
        host.run(35000); // the worker syncs 30 s after the login
        assertTrue(JourneyDao.getInstance().queryJustJourneyIds("1").contains("1_" + t));
    }

    /** The journey list made by a layout (its attribute constructor) shows the journeys it is given. */
    @Test
    public void aJourneyListFromALayoutShowsItsJourneys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JourneyViewContainer list = new JourneyViewContainer(activity, null);
        activity.setContentView(list);
        host.run(500);
        ArrayList<Journey> journeys = new ArrayList<Journey>();
        journeys.add(Journey.obtain("1_1", "1", "京都三日", 0L, 2 * 86400000L, 1L, 0L));
        list.setJourneyList(journeys);
        host.run(500);
        assertTrue(String.valueOf(Screens.texts(list)), Screens.texts(list).contains("京都三日"));
    }
}
