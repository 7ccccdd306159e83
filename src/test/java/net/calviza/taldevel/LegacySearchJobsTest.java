package net.calviza.taldevel;

import android.view.View;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Generation A: the friend page's search finds a friend and the group the friend is in. */
public class LegacySearchJobsTest extends LegacyJobs {
    @Test
    public void searchFindsTheFriendAndTheGroup() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        Screens.tapText(friends(home), "搜索");
        View search = host.run(1000).getWindow().getDecorView();
        Screens.type(search, R.id.et_search, "李娜");
        Screens.tap(search, R.id.search_sure);
        List<String> found = Screens.texts(host.run(2000).getWindow().getDecorView());
        assertTrue(found.toString(), found.contains("导游李娜") && found.contains("东京之旅群"));
    }
}
