/*
 * Singleton access to the CacheHistory table. add inserts a row or overwrites the row with the
 * same primary key, and getCache returns the first row whose primaryKey equals the given key. SQL
 * errors are printed and not rethrown.
 */
package net.calviza.order.db.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.core.ljdb.BaseDao;
import net.calviza.order.classimpl.OrderImpl;
import net.calviza.order.db.dbbean.CacheHistory;

public class CacheDao extends BaseDao
{
    private CacheDao()
    {
        try
        {
            dao = OrderImpl.getSqliteHelper().getDao(CacheHistory.class);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private static volatile CacheDao sCacheDao = null;

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static CacheDao getInstance()
    {
        if (sCacheDao == null)
            synchronized (CacheDao.class)
            {
                if (sCacheDao == null)
                    sCacheDao = new CacheDao();
            }
        return sCacheDao;
    }

    public void add(CacheHistory cachehistory)
    {
        try
        {
            dao.createOrUpdate(cachehistory);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The request classes null-check this result before parsing it.
     */
    public CacheHistory getCache(String key)
    {
        Map<String, Object> where = new HashMap<>();
        where.put(CacheHistory.PRIMARYKEY, key);

        return (CacheHistory) queryForFirst(where);
    }
}
