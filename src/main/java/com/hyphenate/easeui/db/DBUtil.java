/*
 * Account info (nick and head) is kept in a local xUtils database keyed by easeId, reached through
 * the single enum constant X. init must run first, because it builds the DaoConfig that every
 * later getDb call hands to xUtils. Save and lookup both catch DbException and only print it, so
 * callers never see database errors.
 */
package com.hyphenate.easeui.db;

import android.app.Application;
import android.text.TextUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Stores account info (nick, head) keyed by easeId.
 */

public enum DBUtil {
    X;

    /**
     * Stays null until init runs.
     */
    private DbManager.DaoConfig daoConfig;

    public void init(Application context, boolean isDebug) {
        x.Ext.init(context);//apply xutil
        x.Ext.setDebug(isDebug);
        daoConfig = new DbManager.DaoConfig()
                .setDbName("pokeMan.db")
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Each time the database opens, write-ahead logging is turned on.
                        db.getDatabase().enableWriteAheadLogging();//Write-Ahead-Logging Improved concurrency
                    }
                });
    }

    public DbManager getDb() {
        return x.getDb(daoConfig);
    }

    public void saveAccount(EaseAccountInfo account) {
        try {
            // Accounts with a null or empty easeId are skipped, because that column is the primary
            // key that saveOrUpdate matches on.
            if (!TextUtils.isEmpty(account.getEaseId())) {
                getDb().saveOrUpdate(account);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches or when the query throws.
     */
    public EaseAccountInfo getTargetAccount(String id) {
        EaseAccountInfo easeAccountInfo = null;
        try {
            easeAccountInfo = getDb().selector(EaseAccountInfo.class)
                    .where("easeId", "=", id)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return easeAccountInfo;
    }
}
