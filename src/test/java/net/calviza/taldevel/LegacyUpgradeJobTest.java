package net.calviza.taldevel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An upgrade offer (GoRoute 733) reaches a user of generation A whose app is older than the
 * stand-in's newest version: A's AppUpgradeListener posts its notification.
 */
public class LegacyUpgradeJobTest extends LegacyTools {
    @Test
    public void anOlderAppIsOfferedTheUpgrade() throws Exception {
        start("13800000001", 2);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(1002) == null; i++) {
            host.run(200);
        }
        Notification offer = shadowOf(nm).getNotification(1002);
        assertEquals("3020", shadowOf(offer.contentIntent).getSavedIntent().getStringExtra("version"));
    }
}
