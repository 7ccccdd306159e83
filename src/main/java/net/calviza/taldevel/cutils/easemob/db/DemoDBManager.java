package net.calviza.taldevel.cutils.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.calviza.taldevel.cutils.easemob.EASEHelper;

/**
 * The chat's local database, one file per chat user ("<user>_demo.db"). It holds the invite
 * messages table. closeDB() must run before the chat user changes, so the next use opens the new
 * user's file.
 */
public class DemoDBManager {
    static final String TABLE_INVITE_MESSAGE = "new_friends_msgs";
    static final String COLUMN_NAME_FROM = "username";

    private static final DemoDBManager instance = new DemoDBManager();
    private SQLiteOpenHelper helper;

    private DemoDBManager() {
    }

    public static DemoDBManager getInstance() {
        return instance;
    }

    synchronized SQLiteDatabase getWritableDatabase(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), EASEHelper.getInstance().getCurrentUserName() + "_demo.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_INVITE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + COLUMN_NAME_FROM + " TEXT, reason TEXT, status INTEGER, time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
