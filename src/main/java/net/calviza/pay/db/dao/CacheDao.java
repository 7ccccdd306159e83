/*
 * Lazily created singleton that stores CacheHistory key/value rows through an ORMLite Dao obtained
 * from the PayImpl SQLite helper when it is built. add writes a row by its key, and getCache reads
 * one back by that same key.
 */
package net.calviza.pay.db.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.core.ljdb.BaseDao;
import net.calviza.pay.classimpl.PayImpl;
import net.calviza.pay.db.dbbean.CacheHistory;

public class CacheDao extends BaseDao {
	
private static CacheDao sCacheDao = null; 
	
	private CacheDao() {
		try {
			dao = PayImpl.getSqliteHelper().getDao(CacheHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static CacheDao getInstance() {
		if(sCacheDao == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building an instance.
			synchronized(CacheDao.class) {
				if(sCacheDao == null) {
					sCacheDao = new CacheDao();
				}
			}
		}
		return sCacheDao;
	}
	
	public void add(CacheHistory cacheHistory) {
		try {
			// createOrUpdate replaces an existing row with the same primaryKey rather than adding
			// a second one, so add also serves as an update.
			dao.createOrUpdate(cacheHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a single-entry where map on the id column and returns the first match, which is at
	 * most one row because the key is the table id.
	 */
	public CacheHistory getCache(String key) {
		Map<String, Object> where = new HashMap<>();
		where.put(CacheHistory.PRIMARYKEY, key);
		return (CacheHistory) queryForFirst(where);
	}
	
}
