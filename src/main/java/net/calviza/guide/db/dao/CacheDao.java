/*
 * Stores and looks up key-value cache rows through a lazily created singleton that wraps the
 * ORMLite DAO for the cache table, taken from the guide's SQLite helper.
 */
package net.calviza.guide.db.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.core.ljdb.BaseDao;
import net.calviza.guide.classimpl.GuideImpl;
import net.calviza.guide.db.dbbean.CacheHistory;

public class CacheDao extends BaseDao {

    private static CacheDao sCacheDao = null;

    /**
     * If getting the DAO throws, the exception is only printed and the instance is still built, so
     * later calls use whatever dao the base class holds.
     */
    private CacheDao() {
        try {
            this.dao = GuideImpl.getSqliteHelper().getDao(CacheHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static CacheDao getInstance() {
        if (sCacheDao == null) {
            synchronized (CacheDao.class) {
                // Checks again inside the lock so two threads that both passed the first check
                // create only one instance.
                if (sCacheDao == null) {
                    sCacheDao = new CacheDao();
                }
            }
        }
        return sCacheDao;
    }

    public void add(CacheHistory cacheBean) {
        try {
            // Inserts a new row, or updates the existing row that has the same primaryKey id.
            dao.createOrUpdate(cacheBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public CacheHistory getCache(String key) {
        Map<String, Object> where = new HashMap<>();
        where.put(CacheHistory.PRIMARYKEY, key);
        return (CacheHistory) this.queryForFirst(where);
    }
}
