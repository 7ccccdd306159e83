/*
 * Remembers which route message ids have already been accepted, so a repeated id is turned away,
 * by checking two in-memory lists and then an SQLite table. handleMessageEntity checks the id,
 * appends the message to whichever list is active and inserts its id into the table at once. When
 * the active list reaches MAX_BUFFER_SIZE, it posts request 3002 to a handler bound to the route
 * keeper's looper. That handler switches the active list, clearing the one it switches to, and
 * then trims the table through checkDB. The write connection is opened lazily on first use.
 */
package net.calviza.gosocket;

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

import net.calviza.core.base.Debuger;
import net.calviza.core.gosocket.IGoSocketMsg;

public class MessageBuffer {

	public static final String TAG = "MessageBuffer";

	private ThisHandler mThisHandler = null;

	private Context mContext = null;

	/**
	 * A and B take turns receiving new messages; the inactive list keeps the previous batch, so
	 * recent duplicates are still caught without a table query.
	 */
	private ArrayList<GoRouteMessage> mBufferedMessagesA = new ArrayList<GoRouteMessage>();

	private ArrayList<GoRouteMessage> mBufferedMessagesB = new ArrayList<GoRouteMessage>();

	private static final int ADD_IN_A = 1, ADD_IN_B = 2;
	/**
	 * Changed only by switchWhichAddIn, under this object's lock.
	 */
	private int mWhichAddIn = ADD_IN_A;
	/**
	 * Handshake flags: handleMessageEntity and switchWhichAddIn each spin until the other's flag
	 * is clear, then raise their own.
	 */
	private volatile boolean mHandling = false, mSwitching = false;
	private volatile boolean mWritingAToDatabase = false, mWritingBToDatabase = false;

	private static final int MAX_BUFFER_SIZE = 50;

	private DatabaseHelper mDBHelper = null;

	private static final String DATABASE_NAME = "go_route_messages.db";
	private static final String TABLE_NAME = "go_route_messages";
	private static final String TABLE_CLUM_INDEX = "_index";
	private static final String TABLE_CLUM_MSGID = "_msgId";

	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase mDbWrite = null, mDbRead = null;

	private static final int TABLE_MAX_NUM = 8000;
	/**
	 * With TABLE_MAX_NUM at 8000, a trim leaves 6000 rows.
	 */
	private static final int DEL_TO_NUM = (TABLE_MAX_NUM - 2000);
	private volatile int mRate = TABLE_MAX_NUM;

	private GoRoute mGoRoute = null;

	/**
	 * The route's keeper must already have a looper, since the handler is bound to it; no database
	 * connection is opened here.
	 */
	MessageBuffer(Context cxt, GoRoute route) {
		mContext = cxt;
		mGoRoute = route;
		mThisHandler = new ThisHandler(mGoRoute.getGoRouteKeeper().getLooper());
		mDBHelper = new DatabaseHelper(mContext, DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * Returns true when msg was new and has been recorded, and false when its id was already in
	 * either list or the table. Example: with A active and holding 49 ids, a new id becomes the
	 * 50th, which posts a switch request, and the id is still inserted into the table.
	 */
	synchronized boolean handleMessageEntity(GoRouteMessage msg) {
		boolean isHandle = false;
		if (mSwitching && mHandling) {
			mHandling = false;
		}
		// wait until a buffer switch is finished
		while (mSwitching) {
		}
		mHandling = true;

		if (!checkHasMessageId(msg.getMessageId())) {
			if (mWhichAddIn == ADD_IN_A) {
				mBufferedMessagesA.add(msg);
				// The test is >=, so every add past the limit repeats the request until the
				// handler has switched; notifySwitchBuffer keeps at most one queued.
				if (mBufferedMessagesA.size() >= MAX_BUFFER_SIZE) {
					notifySwitchBuffer();
				}
			} else if (mWhichAddIn == ADD_IN_B) {
				mBufferedMessagesB.add(msg);
				if (mBufferedMessagesB.size() >= MAX_BUFFER_SIZE) {
					notifySwitchBuffer();
				}
			}
			// The id is written to the table right away, so it stays known after later switches
			// have cleared both lists.
			insert(msg);
			isHandle = true;
		}
		mHandling = false;
		return isHandle;
	}

	/**
	 * Removes only the table rows with this id; a copy still held in either list keeps
	 * checkHasMessageId reporting it until a switch clears that list.
	 */
	void dropMessage(IGoSocketMsg msg) {
		deleteMsg(msg);
	}

	// 3002: request to switch the active buffer
	private void notifySwitchBuffer() {
		// Pending 3002 requests are dropped first, so repeated triggers collapse into one queued
		// switch.
		while (mThisHandler.hasMessages(3002)) {
			mThisHandler.removeMessages(3002);
		}
		mThisHandler.sendEmptyMessage(3002);
	}

	/**
	 * Searches the in-memory lists before falling back to a table query; the first match is logged
	 * and ends the search.
	 */
	private boolean checkHasMessageId(String msgId) {
		for (GoRouteMessage temp : mBufferedMessagesA) {
			if (temp.getMessageId().equals(msgId)) {
				Debuger.logD(TAG, "msg id=" + msgId + " already be handled, give up it !!!");
				return true;
			}
		}
		for (GoRouteMessage temp : mBufferedMessagesB) {
			if (temp.getMessageId().equals(msgId)) {
				Debuger.logD(TAG, "msg id=" + msgId + " already be handled, give up it !!!");
				return true;
			}
		}
		if (query(msgId)) {
			Debuger.logD(TAG, "msg id=" + msgId + " already be handled, give up it !!!");
			return true;
		}
		return false;
	}

	/**
	 * Takes the same lock as handleMessageEntity, so it never sees a message that is only partly
	 * added.
	 */
	synchronized boolean isMessageHandled(String msgId) {
		return checkHasMessageId(msgId);
	}

	/**
	 * Clears the list being switched to, not the one just filled: switching from A to B empties B,
	 * so A's ids stay searchable until the next switch back to A.
	 */
	private synchronized void switchWhichAddIn(int which) {
		if (mSwitching && mHandling) {
			mHandling = false;
		}
		// wait until the current message is handled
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
		for (GoRouteMessage info : mBufferedMessagesA) {
			insert(info);
		}
		mWritingAToDatabase = false;
	}

	private void writeBToDatabase() {
		mWritingBToDatabase = true;
		for (GoRouteMessage info : mBufferedMessagesB) {
			insert(info);
		}
		mWritingBToDatabase = false;
	}

	private void closeDB() {
		if (!mHandling && !mWritingAToDatabase && !mWritingBToDatabase) {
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
	 * Returns true only when SQLite reports a positive row id, since insert returns -1 on failure
	 * instead of throwing. The id column has no unique constraint, so duplicates are kept out only
	 * by the check that runs before this.
	 */
	private boolean insert(GoRouteMessage msg) {
		boolean result = false;
		if (mDBHelper != null) {
			if (mDbWrite == null) {
				mDbWrite = mDBHelper.getWritableDatabase();
			}
			ContentValues values = new ContentValues();
			values.put(TABLE_CLUM_MSGID, msg.getMessageId());
			long ret = mDbWrite.insert(TABLE_NAME, null, values);
			if (ret > 0) {
				result = true;
			}
		}
		return result;
	}

	private void deleteMsg(IGoSocketMsg msg) {
		if (mDBHelper != null) {
			if (mDbWrite == null) {
				mDbWrite = mDBHelper.getWritableDatabase();
			}
			String[] selectionArgs = new String[] { msg.getMessageId() };
			mDbWrite.delete(TABLE_NAME, TABLE_CLUM_MSGID + "=?", selectionArgs);
		}
	}

	/**
	 * Uses the write connection for the read as well; returns true if at least one row holds
	 * msgId, and the cursor is closed on both paths.
	 */
	private boolean query(String msgId) {
		boolean result = false;
		if (mDBHelper != null) {
			if (mDbWrite == null) {
				mDbWrite = mDBHelper.getWritableDatabase();
			}
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLE_NAME);
			String[] projection = { TABLE_CLUM_INDEX };
			String[] selectionArgs = new String[] { msgId };
			Cursor ret = qb.query(mDbWrite, projection, TABLE_CLUM_MSGID + "=?", selectionArgs, null, null, null);
			if (ret != null && ret.getCount() > 0) {
				result = true;
				ret.close();
			} else if (ret != null) {
				ret.close();
			}
		}
		return result;
	}

	/**
	 * Runs on the handler's looper. A switch needs the helper and a target list that is not
	 * flagged as being written, and the table is trimmed whether or not the switch happened.
	 */
	private void onMessage(Message msg) {
		switch (msg.what) {
		case 3002:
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

	// trims the table down to DEL_TO_NUM rows once it reaches TABLE_MAX_NUM
	private void checkDB() {
		if (mDBHelper != null) {
		  if (mDbWrite == null) {
        mDbWrite = mDBHelper.getWritableDatabase();
      }
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLE_NAME);
			String[] projection = { TABLE_CLUM_INDEX };
			Cursor cursor = qb.query(mDbWrite, projection, null, null, null, null, null);
			// Example: with 8000 rows, the loop collects 2000 _index values from the first rows
			// the cursor returns, leaving 6000.
			if (cursor != null && cursor.getCount() > 0) {
				int total = cursor.getCount();
				if (total >= TABLE_MAX_NUM) {
					cursor.moveToFirst();
					String del = "";
					for (int i = 0; i < (total - DEL_TO_NUM); i++) {
						int indexId = cursor.getInt(cursor.getColumnIndex(TABLE_CLUM_INDEX));
						del += indexId + ",";
						cursor.moveToNext();
					}
					// Drops the trailing comma; at this point the loop has run at least 2000
					// times, so the string is never empty.
					del = del.substring(0, del.length() - 1);
					String where = TABLE_CLUM_INDEX + " in(" + del + ")";
					mDbWrite.delete(TABLE_NAME, where, null);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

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
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
	}

	private void createDatabase(SQLiteDatabase db) {
		// _index is the autoincrement key that checkDB deletes by; _msgId has no unique
		// constraint.
		String login = "CREATE TABLE " + TABLE_NAME + " (" + TABLE_CLUM_INDEX + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TABLE_CLUM_MSGID + " TEXT" + ");";
		db.execSQL(login);
	}

	private void initDatabase(SQLiteDatabase db) {
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		String mName = null;

		DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
			mName = name;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table is created only when the helper was built for DATABASE_NAME, compared
			// ignoring case.
			if (mName.equalsIgnoreCase(DATABASE_NAME)) {
				createDatabase(db);
				initDatabase(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (mName.equalsIgnoreCase(DATABASE_NAME)) {
				// An upgrade drops the table and recreates it, which discards every remembered id.
				deleteDatabase(db);
				onCreate(db);
			}
		}
	}

}
