package net.calviza.taldevel;

import android.app.Activity;
import android.view.View;

import net.calviza.taldevel.activities.MainActivity;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Generation A: log out from the settings, then log in again as another user in the same run of the app. */
public class LegacyReloginJobTest extends LegacyJobs {
    @Test
    public void logOutThenLogInAsAnotherUserSyncsTheirFriends() throws Exception {
        View home = LegacyStartTest.login(host, "13800000001");
        Screens.tap(home, R.id.tool_setting);
        Screens.tap(host.run(1000).getWindow().getDecorView(), R.id.exitBn);
        // the restarting screen, then the restarted Daemon's welcome, which goes on to the login
        Screens.tap(host.run(12000).getWindow().getDecorView(), R.id.headRightBn); // another account
        View login = host.run(500).getWindow().getDecorView();
        Screens.type(login, R.id.account_edit, "13800000004");
        Screens.type(login, R.id.account_password, "123456");
        Screens.tap(login, R.id.account_login);
        Activity shown = host.run(6000);
        assertTrue(String.valueOf(shown), shown instanceof MainActivity);
        for (int i = 0; i < 50 && FriendDao.getInstance().queryFriendList("4").isEmpty(); i++) {
            host.run(200);
        }
        assertTrue(Screens.texts(page(shown.getWindow().getDecorView(), GoHome.TAG_CONTACT)).contains("旅客小王"));
    }
}
