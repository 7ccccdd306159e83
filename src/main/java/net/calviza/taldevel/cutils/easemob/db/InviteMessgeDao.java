package net.calviza.taldevel.cutils.easemob.db;

import android.content.Context;

/**
 * Invite messages of the current chat user, stored in DemoDBManager's database.
 */
public class InviteMessgeDao {
    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context;
    }

    /** Removes every invite message from the given user. */
    public void deleteMessage(String from) {
        DemoDBManager.getInstance().getWritableDatabase(context)
                .delete(DemoDBManager.TABLE_INVITE_MESSAGE, DemoDBManager.COLUMN_NAME_FROM + " = ?", new String[]{from});
    }
}
