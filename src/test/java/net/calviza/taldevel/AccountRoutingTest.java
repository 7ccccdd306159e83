/*
 * Checks where AccountMgr.startHomePage sends each stored account type from SplashAty: no account
 * and type 1 go to MainActivity, type 2 to TMainActivity, and an unknown type is treated as logged
 * out.
 */
package net.calviza.taldevel;

import android.content.Intent;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.cui.SplashAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** AccountMgr sends each role to its home screen. */
@RunWith(HostRunner.class)
public class AccountRoutingTest {

    /**
     * A null type stores no account at all; otherwise the account has only its type set, and the
     * class of the activity started next is returned.
     */
    private static String homeFor(SplashAty from, Integer type) {
        Account account = null;
        if (type != null) {
            account = new Account();
            account.type = type;
        }
        AccountMgr.INSTANCE.updateAccount(account);
        AccountMgr.INSTANCE.startHomePage(from);
        // getNextStartedActivity takes the intent off the queue, so each call sees only the start
        // made by its own startHomePage.
        Intent started = shadowOf(from).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void guidesGoToTheGuideHomeAndEveryoneElseToTheUserHome() {
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).create().get();
        assertEquals(MainActivity.class.getName(), homeFor(splash, null));
        assertEquals(MainActivity.class.getName(), homeFor(splash, 1));
        assertEquals(TMainActivity.class.getName(), homeFor(splash, 2));
        // an unknown stored type counts as logged out
        assertEquals(MainActivity.class.getName(), homeFor(splash, 7));
        // Storing the unknown type 7 leaves the account manager in the Logout state.
        assertEquals(AccountMgr.AccountType.Logout, AccountMgr.INSTANCE.getCurrentAccountType());
    }
}
