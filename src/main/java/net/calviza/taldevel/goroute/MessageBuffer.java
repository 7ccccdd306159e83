/*
 * Records the ids of messages already seen so that a repeated message can be rejected.
 * handleMessageEntity checks the two in-memory lists and then the SQLite table. A new message goes
 * into the active list and straight into the table. When the active list reaches its limit, a
 * switch request is posted to a handler on the keeper's looper. That handler makes the other list
 * active, clearing it first, and then prunes the table. The mSwitching and mHandling flags let
 * callers and the handler thread wait for each other.
 */
package net.calviza.taldevel.goroute;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.RouteAble;
import net.calviza.taldevel.utils.Debuger;

/**
 * Remembers the ids of handled messages, in memory buffers and in a database, so that a message
 * handled before can be recognized again.
 */
public class MessageBuffer {
    public static final String TAG = "MessageBuffer";
    private static final String DATABASE_NAME = "go_route_messages.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "go_route_messages";
    private static final String TABLE_CLUM_INDEX = "_index";
    private static final String TABLE_CLUM_MSGID = "_msgId";
    /**
     * Once the table holds this many rows, checkDB deletes rows until DEL_TO_NUM remain. For
     * example, 8000 rows lose 2000.
     */
    private static final int TABLE_MAX_NUM = 8000;
    private static final int DEL_TO_NUM = 6000;
	/**
	 * A switch is requested when the active list reaches this size. The inactive list keeps its
	 * last entries, so up to about 100 recent ids are checked in memory before the table is
	 * queried.
	 */
	private static final int MAX_BUFFER_SIZE = 50;
    /**
     * Values of mWhichAddIn that say which list receives new messages.
     */
    private static final int ADD_IN_A = 1;
    private static final int ADD_IN_B = 2;
    private ThisHandler mThisHandler = null;
    private Context mContext = null;
    private ArrayList<GoRouteMessage> mBufferedMessagesA = new ArrayList<GoRouteMessage>();
    private ArrayList<GoRouteMessage> mBufferedMessagesB = new ArrayList<GoRouteMessage>();
    private int mWhichAddIn = ADD_IN_A;
    /**
     * mHandling is true while handleMessageEntity runs, and mSwitching is true while
     * switchWhichAddIn clears a list. Each side waits for the other's flag to drop.
     */
    private volatile boolean mHandling = false;
    private volatile boolean mSwitching = false;
    /**
     * While a list is being copied into the table, onMessage will not switch to, and so clear,
     * that list.
     */
    private volatile boolean mWritingAToDatabase = false;
    private volatile boolean mWritingBToDatabase = false;
    private DatabaseHelper mDBHelper = null;
    /**
     * Opened lazily on first use; reads and writes both go through mDbWrite.
     */
    private SQLiteDatabase mDbWrite = null;
    private SQLiteDatabase mDbRead = null;
    private volatile int mRate = TABLE_MAX_NUM;
    private GoRoute mGoRoute = null;

    MessageBuffer(Context cxt, GoRoute gr) {
        super();
        mContext = cxt;
        mGoRoute = gr;
        // Switch requests are handled on the keeper's looper thread, not on the thread that called
        // handleMessageEntity.
        mThisHandler = new ThisHandler(mGoRoute.getGoRouteKeeper().getLooper());
        // The helper creates the table the first time a database handle is requested.
        mDBHelper = new DatabaseHelper(mContext, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * records the message id if it was not handled before
     * 
     * @param msg
     * @return true: just handled as a new message, false: message has already been handled
     */
    synchronized boolean handleMessageEntity(GoRouteMessage msg) {
        // If a switch is running, this call drops its own handling flag and waits until mSwitching
        // is false. It then marks itself handling so that a later switch waits for it.
        if (mSwitching && mHandling) {
            mHandling = false;
        }
        while (mSwitching) {
        }
        mHandling = true;

        boolean handled = false;
        // Looks in list A, then list B, then the table; any hit means the message is a duplicate.
        if (!checkHasMessageId(msg.getMessageId())) {
            handled = true;
            if (mWhichAddIn == ADD_IN_A) {
                mBufferedMessagesA.add(msg);
                // The list keeps growing past the limit until the handler actually performs the
                // switch.
                if (mBufferedMessagesA.size() >= MAX_BUFFER_SIZE) {
                    notifySwitchBuffer();
                }
            } else if (mWhichAddIn == ADD_IN_B) {
                mBufferedMessagesB.add(msg);
                if (mBufferedMessagesB.size() >= MAX_BUFFER_SIZE) {
                    notifySwitchBuffer();
                }
            }
            // The id also goes to the table at once, so it is still found after its list is
            // cleared.
            insert(msg);
        } else {
            handled = false;
        }
        // Cleared on both the new and the duplicate path before returning.
        mHandling = false;
        return handled;
    }

    /**
     * Deletes every table row that carries this message's id.
     */
    void dropMessage(RouteAble msg) {
        deleteMsg(msg);
    }

    // 3002: switch buffer
    private void notifySwitchBuffer() {
        // Removes any pending switch requests so that only one is queued at a time.
        while (mThisHandler.hasMessages(GoRouteKeeperConst.MessageBuffer.MSG_SWITCH_BUFFER)) {
            mThisHandler.removeMessages(GoRouteKeeperConst.MessageBuffer.MSG_SWITCH_BUFFER);
        }
        mThisHandler.sendEmptyMessage(GoRouteKeeperConst.MessageBuffer.MSG_SWITCH_BUFFER);
    }

    private boolean checkHasMessageId(String msgId) {
        Iterator<GoRouteMessage> iteratorA = mBufferedMessagesA.iterator();
        GoRouteMessage msg = null;
        while (iteratorA.hasNext()) {
            msg = iteratorA.next();
            if (msg.getMessageId().equals(msgId)) {
                Debuger.logD(TAG, "msg id=" + msgId + " already be handled, give up it !!!");
                return true;
            }
        }
        Iterator<GoRouteMessage> iteratorB = mBufferedMessagesB.iterator();
        GoRouteMessage msgB = null;
        while (iteratorB.hasNext()) {
            msgB = iteratorB.next();
            if (msgB.getMessageId().equals(msgId)) {
                Debuger.logD(TAG, "msg id=" + msgId + " already be handled, give up it !!!");
                return true;
            }
        }
        // Reaches the table only when neither in-memory list holds the id.
        boolean handled = query(msgId);
        if (!handled) {
            return false;
        } else {
            Debuger.logD(TAG, "msg id=" + msgId + " already be handled, give up it !!!");
            return true;
        }
    }

    /**
     * Only checks the id; unlike handleMessageEntity it records nothing.
     */
    synchronized boolean isMessageHandled(String msgId) {
        return checkHasMessageId(msgId);
    }

    /**
     * The list named by `which` is cleared and then becomes active, so it starts empty while the
     * other list keeps its ids.
     */
    private synchronized void switchWhichAddIn(int which) {
        if (mSwitching && mHandling) {
            mHandling = false;
        }
        // Waits for a running handleMessageEntity to finish before clearing a list.
        while (mHandling) {
        }
        mSwitching = true;
        if (which == ADD_IN_A) {
            mBufferedMessagesA.clear();
        } else if (which == ADD_IN_B) {
            mBufferedMessagesB.clear();
        }
        mWhichAddIn = which;
        mSwitching = false;
    }

    private void writeAToDatabase() {
        mWritingAToDatabase = true;
        Iterator<GoRouteMessage> iterator = mBufferedMessagesA.iterator();
        while (iterator.hasNext()) {
            GoRouteMessage msg = iterator.next();
            insert(msg);
        }
        mWritingAToDatabase = false;
    }

    private void writeBToDatabase() {
        mWritingBToDatabase = true;
        Iterator<GoRouteMessage> iterator = mBufferedMessagesB.iterator();
        while (iterator.hasNext()) {
            GoRouteMessage msg = iterator.next();
            insert(msg);
        }
        mWritingBToDatabase = false;
    }

    private void closeDB() {
        if ((!mHandling) && (!mWritingAToDatabase) && (!mWritingBToDatabase)) {
            if (mDbRead != null) {
                mDbRead.close();
                mDbRead = null;
            }
            if (mDbWrite != null) {
                mDbWrite.close();
                mDbWrite = null;
            }
        }

    }

    /**
     * Returns true only when SQLite reports a positive row id; a failed insert returns -1 and
     * yields false.
     */
    private boolean insert(GoRouteMessage msg) {
        boolean success = false;
        if (mDBHelper != null) {
            if (mDbWrite == null) {
                mDbWrite = mDBHelper.getWritableDatabase();
            }
            ContentValues values = new ContentValues();
            values.put(MessageBuffer.TABLE_CLUM_MSGID, msg.getMessageId());
            long rowId = mDbWrite.insert(TABLE_NAME, null, values);
            if (rowId > 0) {
                success = true;
            }
        }
        return success;
    }

    private void deleteMsg(RouteAble msg) {
        if (mDBHelper != null) {
            if (mDbWrite == null) {
                mDbWrite = mDBHelper.getWritableDatabase();
            }
            String whereClause = TABLE_CLUM_MSGID + "=?";
            String[] whereArgs = { msg.getMessageId() };
            mDbWrite.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * Selects _index for rows whose _msgId matches. One or more rows means the id was handled. The
     * cursor is closed on both paths.
     */
    private boolean query(String msgId) {
        if (mDBHelper == null) {
            return false;
        }
        if (mDbWrite == null) {
            mDbWrite = mDBHelper.getWritableDatabase();
        }
        SQLiteQueryBuilder filteredTables = new SQLiteQueryBuilder();
        filteredTables.setTables(TABLE_NAME);
        String[] projectionIn = new String[] { TABLE_CLUM_INDEX };
        String selection = TABLE_CLUM_MSGID + "=?";
        String[] selectionArgs = new String[] { msgId };
        Cursor cursor = filteredTables.query(mDbWrite, projectionIn, selection, selectionArgs, null,
                null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }

    }

    /**
     * Creates or rebuilds the table only when the helper was opened with DATABASE_NAME, compared
     * ignoring case.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        String mName = null;

        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
            mName = name;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (mName.equalsIgnoreCase(DATABASE_NAME)) {
                createDatabase(db);
                initDatabase(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (mName.equalsIgnoreCase(DATABASE_NAME)) {
                // An upgrade drops the table and creates it again, discarding every stored id.
                deleteDatabase(db);
                onCreate(db);
            }
        }
    }

    /**
     * Runs on the handler's looper thread.
     */
    private void onMessage(Message msg) {
        switch (msg.what) {
            // switch buffer
            case GoRouteKeeperConst.MessageBuffer.MSG_SWITCH_BUFFER:
                // Example: A is active and B is not being written, so B is cleared and becomes
                // active. The switch is skipped if the target list is being written, but checkDB
                // still runs.
                if (mWhichAddIn == ADD_IN_A && !mWritingBToDatabase && mDBHelper != null) {
                    switchWhichAddIn(ADD_IN_B);
                } else if (mWhichAddIn == ADD_IN_B && !mWritingAToDatabase && mDBHelper != null) {
                    switchWhichAddIn(ADD_IN_A);
                }
                checkDB();
                break;
            default:
                break;
        }
    }

    // select table`s num, if >= TABLE_MAX_NUM , delete the first rows down to DEL_TO_NUM.
    private void checkDB() {
        // Counts rows by fetching every _index value.
        if (mDBHelper == null) {
            return;
        }
        if (mDbWrite == null) {
            mDbWrite = mDBHelper.getWritableDatabase();
        }
        int total = 0;
        SQLiteQueryBuilder filteredTables = new SQLiteQueryBuilder();
        filteredTables.setTables(TABLE_NAME);
        String[] projectionIn = new String[] { TABLE_CLUM_INDEX };
        String sort = null;

        Cursor cursor = filteredTables.query(mDbWrite, projectionIn, null, null, null, null, sort);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                total = cursor.getCount();
                Debuger.logD(TAG, "check DB get total=" + total);
                // Example: 8123 rows gives 2123 iterations. Each one appends an _index value and a
                // comma, taken from the cursor in the order the query returns them.
                if (total >= TABLE_MAX_NUM) {
                    cursor.moveToFirst();
                    String del = "";
                    for (int i = 0; i < (total - DEL_TO_NUM); i++) {
                        int indexId = cursor.getInt(cursor.getColumnIndex(TABLE_CLUM_INDEX));
                        del += indexId + ",";
                        cursor.moveToNext();
                    }
                    // Strips the trailing comma. The list is never empty here, because total is at
                    // least TABLE_MAX_NUM, which is greater than DEL_TO_NUM.
                    del = del.substring(0, del.length() - 1);
                    Debuger.logD(TAG, "check DB del=" + del);

                    // Deletes the collected rows with a single `_index in(...)` statement.
                    String where = TABLE_CLUM_INDEX + " in(" + del + ")";
                    mDbWrite.delete(TABLE_NAME, where, null);
                }
            }
            cursor.close();
        }
    }

    /**
     * Forwards each message it receives to onMessage on the looper passed to its constructor.
     */
    class ThisHandler extends Handler {
        ThisHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    }

    private void deleteDatabase(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private void createDatabase(SQLiteDatabase db) {
        // _index is an autoincrement primary key used when pruning; _msgId stores the message id
        // as text.
        String createTableSql = "CREATE TABLE " + TABLE_NAME + " (" + TABLE_CLUM_INDEX
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + TABLE_CLUM_MSGID + " TEXT);";
        db.execSQL(createTableSql);
    }

    private void initDatabase(SQLiteDatabase db) {
    }
}
