/*
 * Serves three SQLite tables in global.db (users, settings and messages) through a content
 * provider. Each request uri is matched to a code, and the code picks a table name. The operation
 * then runs on the database held by the inner helper, which creates the tables and seeds settings
 * the first time the file is opened. Insert returns the new row's uri. Inserts, updates and
 * deletes that change rows notify observers, and queries register the request uri for those
 * notifications. Update and delete add a rowid condition when the uri ends in an id.
 */
package net.calviza.taldevel.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import net.calviza.taldevel.utils.Debuger;

public class GlobalProvider extends ContentProvider {
	private static final String TAG = "GlobalProvider";

	/**
	 * Authority used both to match incoming uris and to build the uris that insert returns.
	 */
	public static final String AUTHORITIES = "net.calviza.taldevel.provider.AUTHORITIES";

	private static final String DATABASE_GLOBAL_NAME = "global.db";
	private static final int DATABASE_GLOBAL_VERSION = 1;

	/**
	 * Match codes from the matcher; each switch below maps one of them to a table name.
	 */
	private static final int MATCH_VALUE_USERS = 1;
	private static final int MATCH_VALUE_SETTINGS = 2;
	private static final int MATCH_VALUE_MESSAGES = 3;
	private static final int MATCH_VALUE_MEMBER_INFO = 4;

	/**
	 * Built once in the constructor and only read afterwards.
	 */
	private UriMatcher mMatcher = null;

	private DatabaseHelper mGlobalHelper = null;

	public GlobalProvider() {
		Debuger.logD(TAG, "GlobalProvider instance");
		// With NO_MATCH, unregistered uris match to -1, which every switch sends to its default
		// branch.
		mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mMatcher.addURI(AUTHORITIES, "users", MATCH_VALUE_USERS);
		// The "/#" form maps to the same code as the bare path. Update and delete narrow it to the
		// row whose rowid is the trailing id, together with the where clause.
		mMatcher.addURI(AUTHORITIES, "users/#", MATCH_VALUE_USERS);
		mMatcher.addURI(AUTHORITIES, "settings", MATCH_VALUE_SETTINGS);
		mMatcher.addURI(AUTHORITIES, "settings/#", MATCH_VALUE_SETTINGS);
		mMatcher.addURI(AUTHORITIES, "messages", MATCH_VALUE_MESSAGES);
		mMatcher.addURI(AUTHORITIES, "messages/#", MATCH_VALUE_MESSAGES);
	}

	@Override
	public boolean onCreate() {
		Debuger.logD(TAG, "GlobalProvider onCreate");
		// Constructing the helper does not open the file. The database is created or opened on the
		// first getWritableDatabase or getReadableDatabase call, and for a new file that call runs
		// DatabaseHelper.onCreate.
		mGlobalHelper = new DatabaseHelper(getContext(), DATABASE_GLOBAL_NAME,
				DATABASE_GLOBAL_VERSION);
		return mGlobalHelper == null ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		// TODO: Implement this to handle requests for the MIME type of the data
		// at the given URI.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long index = 0;
		// The trailing id of a users/# style uri is not used here; a matched insert always appends
		// a new row to the table.
		switch (mMatcher.match(uri)) {
		case MATCH_VALUE_USERS:
			index = mGlobalHelper.getWritableDatabase().insert(
					"users", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so a non-positive id skips the return
			// and falls through to the exception below.
			if (index > 0) {
				Uri url = ContentUris.appendId(
						Uri.parse("content://" + AUTHORITIES + "/"
								+ "users").buildUpon(),
						index).build();
				getContext().getContentResolver().notifyChange(url, null);
				return url;
			}
			break;
		case MATCH_VALUE_SETTINGS:
			index = mGlobalHelper.getWritableDatabase().insert(
					"settings", null, values);
			if (index > 0) {
				Uri url = ContentUris.appendId(
						Uri.parse("content://" + AUTHORITIES + "/"
								+ "settings").buildUpon(),
						index).build();
				getContext().getContentResolver().notifyChange(url, null);
				return url;
			}
			break;
		case MATCH_VALUE_MESSAGES:
			index = mGlobalHelper.getWritableDatabase().insert(
					"messages", null, values);
			if (index > 0) {
				Uri url = ContentUris.appendId(
						Uri.parse("content://" + AUTHORITIES + "/"
								+ "messages").buildUpon(),
						index).build();
				getContext().getContentResolver().notifyChange(url, null);
				return url;
			}
			break;
		default:
			Debuger.logW(TAG,
					"insert failed uri=" + uri + " values=" + values);
			break;
		}
		// Reached for an unmatched uri or for a failed insert into any table.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] selectionArgs, String sortOrder) {
		String table;
		switch (mMatcher.match(uri)) {
		case MATCH_VALUE_USERS:
			table = "users";
			break;
		case MATCH_VALUE_SETTINGS:
			table = "settings";
			break;
		case MATCH_VALUE_MESSAGES:
			table = "messages";
			break;
		default:
			Debuger.logW(TAG, "query failed uri=" + uri);
			throw new UnsupportedOperationException("Not yet implemented");
		}

		SQLiteDatabase db = mGlobalHelper.getReadableDatabase();
		// Only the table comes from the uri; rows are filtered by where and selectionArgs alone,
		// with no grouping or having clause.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		Cursor ret = qb.query(db, projection, where, selectionArgs, null, null,
				sortOrder);
		// Lets the returned cursor hear changes that insert, update or delete notify for this uri.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		SQLiteDatabase db;
		String table;

		switch (mMatcher.match(uri)) {
		case MATCH_VALUE_USERS:
			table = "users";
			break;
		case MATCH_VALUE_SETTINGS:
			table = "settings";
			break;
		case MATCH_VALUE_MESSAGES:
			table = "messages";
			break;
		default:
			Debuger.logW(TAG, "query failed uri=" + uri);
			throw new UnsupportedOperationException("Not yet implemented");
		}

		db = mGlobalHelper.getReadableDatabase();
		// whereWithId narrows an id uri to that row. selectionArgs still bind only the
		// placeholders in the caller's where.
		int count = db.update(table, values, whereWithId(uri, where), selectionArgs);
		if (count > 0) {
			// Observers are notified only when at least one row changed, and only on the request
			// uri as given.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db;
		String table;

		switch (mMatcher.match(uri)) {
		case MATCH_VALUE_USERS:
			table = "users";
			break;
		case MATCH_VALUE_SETTINGS:
			table = "settings";
			break;
		case MATCH_VALUE_MESSAGES:
			table = "messages";
			break;
		default:
			Debuger.logW(TAG, "query failed uri=" + uri);
			throw new UnsupportedOperationException("Not yet implemented");
		}

		db = mGlobalHelper.getReadableDatabase();
		// Rows are narrowed the same way as in update. A null where on a uri with no id removes
		// every row of the table.
		int count = db.delete(table, whereWithId(uri, where), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * Returns where unchanged unless the uri has a second path segment, which ContentUris.parseId
	 * reads as the row id; the # pattern in the matcher ensures it is numeric. For .../users/7
	 * with where "_phone=?" the result is "rowid=7 AND (_phone=?)", and with a null or empty where
	 * it is just "rowid=7". The parentheses stop an OR inside where from escaping the id
	 * condition.
	 */
	private static String whereWithId(Uri uri, String where) {
		if (uri.getPathSegments().size() < 2) {
			return where;
		}
		String byId = "rowid=" + ContentUris.parseId(uri);
		return (where == null || where.length() == 0) ? byId : byId + " AND (" + where + ")";
	}

	/**
	 * IF EXISTS lets this run whether or not each table is present.
	 */
	private void deleteGlobalDatabase(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS settings");
		db.execSQL("DROP TABLE IF EXISTS messages");
	}

	private void createGlobalDatabase(SQLiteDatabase db) {

		// Holds a single row, seeded by initGlobalDatabase, with no declared key.
		db.execSQL("CREATE TABLE settings (_current_user_id INTEGER);");

		// _id INTEGER PRIMARY KEY is an alias of rowid, so the ids that insert returns and
		// whereWithId matches are _id values.
		db.execSQL("CREATE TABLE users ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "_phone TEXT,"
				+ "_nice_name TEXT,"
				+ "_really_name TEXT,"
				+ "_sign TEXT,"
				+ "_password TEXT,"
				+ "_icon_uri TEXT,"
				+ "_icon_uri_local TEXT,"
				+ "_status INTEGER,"
				+ "_current_token TEXT,"
				+ "_type INTEGER,"
				+ "_salt TEXT,"
				+ "_sax INTEGER,"
				+ "_age INTEGER,"
				+ "_legal INTEGER,"
				+ "_country TEXT,"
				+ "_id_card_type TEXT,"
				+ "_id_card_num TEXT,"
				+ "_id_card_name TEXT,"
				+ "_id_card_icon_uri TEXT,"
				+ "_id_card_icon_uri_local TEXT,"
				+ "_passport_card_num TEXT,"
				+ "_passport_card_name TEXT,"
				+ "_passport_card_icon_uri TEXT,"
				+ "_passport_card_icon_uri_local TEXT,"
				+ "_guide_card_num TEXT,"
				+ "_guide_card_name TEXT,"
				+ "_guide_card_icon_uri TEXT,"
				+ "_guide_card_icon_uri_local TEXT,"
				+ "_last_login_time TEXT,"
				+ "_create_at TEXT,"
				+ "_labels TEXT,"
				+ "_impressions TEXT,"
				+ "_search_key TEXT,"
				+ "_version TEXT,"
				+ "_runtime_version TEXT"
				+ ");");

		// AUTOINCREMENT keeps _index from reusing the ids of deleted rows; _index is also the
		// rowid that whereWithId matches.
		db.execSQL("CREATE TABLE messages ("
				+ "_index INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_msg_id TEXT,"
				+ "_from_id INTEGER,"
				+ "_to_id INTEGER,"
				+ "_to_id_type INTEGER,"
				+ "_time TEXT,"
				+ "_content TEXT,"
				+ "_content_type INTEGER,"
				+ "_chat_handled INTEGER"
				+ ");");
	}

	private void initGlobalDatabase(SQLiteDatabase db) {
		// The quoted '-1' is stored as the integer -1 because the column has INTEGER affinity.
		db.execSQL("INSERT INTO settings(_current_user_id) values('-1');");
	}

	private void updateVersion(SQLiteDatabase db, int oldVersion, int newVersion) {
		int diff = newVersion - oldVersion;

	}

	/**
	 * Opens global.db and builds its schema. The class is non-static so that it can call the
	 * provider's create and init methods.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {

		String mName;

		DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
			mName = name;

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creation and seeding run only when the helper was given global.db, compared ignoring
			// case.
			if (mName.equalsIgnoreCase(DATABASE_GLOBAL_NAME)) {
				createGlobalDatabase(db);
				initGlobalDatabase(db);
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// SQLiteOpenHelper calls this when the stored version is lower than
			// DATABASE_GLOBAL_VERSION.
			if (mName.equalsIgnoreCase(DATABASE_GLOBAL_NAME)) {
				updateVersion(db, oldVersion, newVersion);
			}
		}
	}

}
