/*
 * Has a peer send a 731 comment on a post of user 1, then opens the own page's latest replies and
 * checks the comment text is shown there.
 */
package net.calviza.taldevel;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** A comment (731) on user 1's post reaches it and shows in its latest replies (own page). */
public class LegacyReplyJobTest extends LegacyTools {
    @Test
    public void aCommentOnMyPostShowsInMyLatestReplies() throws Exception {
        start("13800000001", 2);
        long t = System.currentTimeMillis();
        // Both the session id and the JSON embed the same timestamp t, so every run comments on a
        // distinct post id.
        lina.send("2:1_" + t + ":1:" + t + ":1", 731, "{\"k4402\":1,\"k4403\":\"导游李娜\",\"k4404\":\"\",\"k4406\":\"\",\"k4407\":0,"
                + "\"k4408\":0,\"k4409\":\"照片真美\",\"k4410\":" + t + ",\"k4411\":" + t + ",\"k4412\":1,\"k4413\":0,\"k4414\":0,\"k4415\":\"富士山游记\"}");
        lina.next(701);
        host.run(2000);
        View replies = own("最新回复");
        assertTrue(Screens.texts(replies).toString(), Screens.texts(replies).toString().contains("照片真美"));
    }
}
