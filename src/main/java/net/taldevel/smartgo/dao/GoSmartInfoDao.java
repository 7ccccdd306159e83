package net.taldevel.smartgo.dao;

import java.sql.SQLException;
import java.util.HashMap;

import net.calviza.core.ljdb.BaseDao;
import net.taldevel.smartgo.SmartGoImpl;
import net.taldevel.smartgo.db.GoSmartInfoTable;

/**
 * Singleton DAO for GoSmartInfoTable. The ORM dao is fetched when an instance is built, and
 * getInstance builds a new instance while the dao is still missing.
 */
public class GoSmartInfoDao extends BaseDao {
	private static GoSmartInfoDao sGoSmartInfoDao = null;
	private GoSmartInfoDao(){
		try {
			dao = SmartGoImpl.getSqliteHelper().getDao(GoSmartInfoTable.class);
		} catch (SQLException e) {
			// A failed lookup only prints the trace; the next getInstance builds a new instance.
			e.printStackTrace();
		}
	}
	
	public static GoSmartInfoDao getInstance() {
		if (sGoSmartInfoDao == null || sGoSmartInfoDao.dao == null) {
			sGoSmartInfoDao = new GoSmartInfoDao();
		}
		return sGoSmartInfoDao;
	}
	

	/**
	 * 根据uid查询GoSmartInfoTable
	 * @param uid
	 * @return    GoSmartInfoTable
	 */
	public GoSmartInfoTable query(String uid){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// Only the first row that matches uid is returned, even if several match.
		return (GoSmartInfoTable)getInstance().queryForFirst(map);
	}
	
	
	/**
	 * 根据手表的主键删除记录
	 * @param primaryKey
	 */
	public void remove(String primaryKey){
		HashMap<String, Object> map  =new HashMap<String, Object>();
		map.put("primaryKey", primaryKey);
		getInstance().delete(map);
	}
}
