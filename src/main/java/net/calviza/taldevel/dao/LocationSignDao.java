/*
 * Stores each user's check-in records per sign group in the location_sign table. Single lookups
 * use the inherited map-based helpers. The status update runs raw SQL with bound parameters, and
 * the batch write runs ORMLite createOrUpdate calls inside one transaction on the helper's
 * connection source. Callers reach it through one lazily created shared instance.
 */
package net.calviza.taldevel.dao;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.calviza.taldevel.background.SignGroupSyncWorker;
import net.calviza.taldevel.bean.SyncGroupTable;
import net.calviza.taldevel.db.BaseTable;
import net.calviza.taldevel.db.LocationSignTable;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

/**
 * 签到数据库操作类
 *
 */
public class LocationSignDao extends BaseDao {

	private static LocationSignDao mLocationSignDao = null;
	
	public static final String TAG = SignGroupSyncWorker.class.getSimpleName();

	private LocationSignDao() {
		dao = daoHelper.getBaseDao(LocationSignTable.class,daoHelper.locationSignDao);
	}

	public static LocationSignDao getInstance() {
		if (mLocationSignDao == null) {
			mLocationSignDao = new LocationSignDao();
		}
		return mLocationSignDao;
	}
	
	/**
	 * Returns the first record for this user and sign group.
	 */
	public LocationSignTable query(String uid,String groupId){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("uid", uid);
		where.put("groupId", groupId);
		return (LocationSignTable) super.queryForFirst(where);
	}
	
	/**
	 * Returns the end time of the first record matching the user and sign id, or the string "-1"
	 * when none matches.
	 */
	public String queryEndTimeBySignId(String uid,String signId){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("uid", uid);
		where.put("signId", signId);
		LocationSignTable signTable = (LocationSignTable) super.queryForFirst(where);
		return signTable!=null?signTable.getEndTime():"-1";
	}
	/**
	 * 更新已删除的本地签到组
	 * @param uid 
	 * @param signGroupIdList 服务器全量签到组id集合
	 */
	public void updateSignGroupState(String uid,List<String> signGroupIdList){
		
		// Status 1 marks rows as removed. When the list is null or empty, or uid is empty, every
		// row of the user that is still at status 0 is flipped. Otherwise each row of the user
		// whose groupId is absent from the list is flipped, whatever its current status.
		if (signGroupIdList == null || signGroupIdList.isEmpty() || Tools.isEmpty(uid)) {
			//签到组去重集合长度为0则更新整个签到组状态位
			String whereSql = "WHERE uid=? AND status=0";
			try {
				dao.updateRaw("UPDATE location_sign SET status=1 "
		    			+ whereSql, String.valueOf(uid));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else{
			// Adds one placeholder per id, so three ids give ?,?,? and args holds uid followed by
			// the three ids, in the same order as the question marks in the SQL.
			StringBuilder groupIds = new StringBuilder();
			int count = signGroupIdList.size();
			String[] args = new String[count + 1];
			args[0] = uid;
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					groupIds.append("?");
				} else {
					groupIds.append(",?");
				}
				args[i + 1] = String.valueOf(signGroupIdList.get(i));
			}
			String whereSql = "WHERE uid=? AND groupId NOT IN("+groupIds+")";
			try {
				dao.updateRaw("UPDATE location_sign SET status=1 "
		    			+ whereSql, args);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * 批量写入签到数据
	 * @param signList 签到实体类集合
	 */
	public <T extends BaseTable> void insertOrUpdateSignBatch(final List<T> signList){
		
		// A null or empty list returns before any logging or transaction.
		if(signList == null || signList.isEmpty())
			return;
		
		Debuger.logD(TAG, "批量写入开始");
		try {
			// All writes share one transaction. Rethrowing the SQLException aborts it, so rows
			// already written in this batch are rolled back, and the outer catch logs the failure.
			TransactionManager.callInTransaction(daoHelper.getConnectionSource(), new Callable<Void>() {  
                @Override  
                public Void call() throws Exception {  
                    for (T sign : signList){  
                    	try {
							dao.createOrUpdate(sign);
						} catch (SQLException e) {
							e.printStackTrace();
							throw e;
						}
                    }  
                    return null;  
                }  
            });
		} catch (SQLException e) {
			Debuger.logD(TAG, "批量写入异常");
			e.printStackTrace();
		}
		
		Debuger.logD(TAG, "批量写入结束");
		
	}
}
