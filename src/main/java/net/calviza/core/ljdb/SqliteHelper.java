/*
 * Provides one shared OrmLite SQLite helper whose schema is assembled at runtime. Other code
 * registers table classes and upgrade listeners in two static lists. onCreate builds each
 * registered table, and onUpgrade passes the version change to every listener that is still
 * reachable. Tables must be registered before the database file is first created, because the
 * table list is read only at that point.
 */
package net.calviza.core.ljdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqliteHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "BusinessAbout.db";

    private static final int DATABASE_VERSION = 3019;
    private static SqliteHelper sInstance = null;

    /**
     * Creates the helper on the first call and returns that same instance on every later call, so
     * the Context passed on later calls is not used.
     */
    public static SqliteHelper getInstance(Context cxt) {
        if (sInstance == null) {
            sInstance = new SqliteHelper(cxt);
        }
        return sInstance;
    }

    private SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static List<Class<? extends BaseTable>> mTableClassList = new ArrayList<Class<? extends BaseTable>>();
    /**
     * Listeners are held weakly, so a listener with no other strong reference can be garbage
     * collected, after which onUpgrade skips it.
     */
    private static List<WeakReference<IDbUpgrade>> mUpgradeList = new ArrayList<WeakReference<IDbUpgrade>>();

    public static void setUpgrade(IDbUpgrade upgrade) {
        mUpgradeList.add(new WeakReference<IDbUpgrade>(upgrade));
    }

    public static void addTable(Class<? extends BaseTable> table) {
        mTableClassList.add(table);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<? extends BaseTable> clz : mTableClassList) {
                if (clz == null) {
                    continue;
                }
                // Each table is created only if it does not already exist; a SQLException stops
                // the loop and is rethrown as an unchecked exception.
                TableUtils.createTableIfNotExists(connectionSource, clz);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (WeakReference<IDbUpgrade> upgradeWeakReference : mUpgradeList) {
            IDbUpgrade iDbUpgrade = upgradeWeakReference.get();
            if (iDbUpgrade != null) {
                iDbUpgrade.onUpgrade(database, connectionSource, oldVersion, newVersion);
            }
        }

    }

    @Override
    public void close() {
        super.close();
    }
}
