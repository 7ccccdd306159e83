/*
 * Callback for migrating a SQLite schema from oldVersion to newVersion.
 */
package net.calviza.core.ljdb;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface IDbUpgrade {
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion);

}
