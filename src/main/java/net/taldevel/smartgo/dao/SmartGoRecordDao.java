/*
 * Lazily created DAO over smartgo_record rows keyed by watch serial, rebuilt in getInstance while
 * its ORM dao is null. Lookups pass a column-to-value map to the inherited query, and updates pass
 * a map of new values plus a serial filter to update. The report column holds REPORT_NONE,
 * REPORT_UNREGISTER or REPORT_DONE: the two queryNeedReport methods pick rows by those values, and
 * the setReport methods change them per serial. Single-value readers fall back to a default when
 * no row matches the serial.
 */
package net.taldevel.smartgo.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.core.ljdb.BaseDao;
import net.taldevel.smartgo.SmartGoImpl;
import net.taldevel.smartgo.db.SmartGoRecordTable;

public class SmartGoRecordDao extends BaseDao {

	private static SmartGoRecordDao sSmartGoRecordDao = null;

	private SmartGoRecordDao() {
		try {
			dao = SmartGoImpl.getSqliteHelper().getDao(SmartGoRecordTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static SmartGoRecordDao getInstance() {
		if (sSmartGoRecordDao == null || sSmartGoRecordDao.dao == null) {
			sSmartGoRecordDao = new SmartGoRecordDao();
		}
		return sSmartGoRecordDao;
	}

	/**
	 * True when at least one row carries this serial; a null result counts as absent.
	 */
	public boolean containsRecord(String serial){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		List<SmartGoRecordTable>resultList =  query(map);
		return resultList != null && resultList.size()>0;
	}
	
	/**
	 * Delegates with false as the second argument and returns its result; a null element or any
	 * Exception yields an empty string instead.
	 */
	public String insert(SmartGoRecordTable element) {
		try {
			if(element != null){
				return super.insert(element, false);
			}else{
				return "";
			}
		} catch (Exception e) {}
		return "";
	}

	/**
	 * 根据Serial查询SmartGoRecordTable
	 * @param serial
	 * @return    SmartGoRecordTable
	 */
	public SmartGoRecordTable queryRecord(String serial){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		List<SmartGoRecordTable>resultList =  query(map);
		// Serial is the primary key, so at most one row matches; null means the watch has no
		// record.
		if(resultList == null || resultList.isEmpty()){
			return null;
		}else{
			return resultList.get(0);
		}
	}
	/**
	 * Picks only rows whose report is still REPORT_NONE.
	 */
	public List<SmartGoRecordTable> queryNeedReportUnlogin(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("report", SmartGoRecordTable.REPORT_NONE);
		List<SmartGoRecordTable>resultList =  query(map);
		return resultList;
	}

	/**
	 * Gathers REPORT_UNREGISTER and REPORT_NONE rows; REPORT_DONE rows are never returned, so a
	 * serial drops out once setReportLogin has run for it.
	 */
	public List<SmartGoRecordTable> queryNeedReportLogin(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("report", SmartGoRecordTable.REPORT_NONE);
		List<SmartGoRecordTable>resultList0 =  query(map);
		map.clear();
		map.put("report", SmartGoRecordTable.REPORT_UNREGISTER);
		List<SmartGoRecordTable>resultList1 =  query(map);

		// REPORT_UNREGISTER rows come first in the result because the REPORT_NONE list is appended
		// after them.
		resultList1.addAll(resultList0);
		return resultList1;
	}

	/**
	 * Writes REPORT_UNREGISTER, which removes the serial from queryNeedReportUnlogin but keeps it
	 * in queryNeedReportLogin.
	 */
	public boolean setReportUnlogin(String serial){
		Map<String ,Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		Map<String, Object> funMap = new HashMap<String, Object>();
		funMap.put("report", SmartGoRecordTable.REPORT_UNREGISTER);
		return update(funMap, map);
	}
	
	/**
	 * Writes REPORT_DONE, which removes the serial from both report queries.
	 */
	public boolean setReportLogin(String serial){
		Map<String ,Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		Map<String, Object> funMap = new HashMap<String, Object>();
		funMap.put("report", SmartGoRecordTable.REPORT_DONE);
		return update(funMap, map);
	}
	
	/**
	 * Keys the update by the LAST_ACTIONS_SYNC_TIME constant rather than a literal, so it follows
	 * that column name.
	 */
	public boolean updateLastSyncTime(String serial, long syncTime){
		Map<String ,Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		Map<String, Object> funMap = new HashMap<String, Object>();
		funMap.put(SmartGoRecordTable.LAST_ACTIONS_SYNC_TIME, syncTime);
		return update(funMap, map);
	}

	public List<SmartGoRecordTable> queryAllRecord(){
		return query();
	}

	/**
	 * Copies eight status columns from record onto the row with the same serial; uid, macAddr,
	 * other, report, the sync time and the signal counters keep their stored values. record must
	 * not be null, since its serial is read first.
	 */
	public boolean updateRecord(SmartGoRecordTable record){
		Map<String ,Object> map = new HashMap<String, Object>();
		map.put("serial", record.getSerial());
		Map<String, Object> funMap = new HashMap<String, Object>();
		funMap.put("battery", record.getBattery());
		funMap.put("curr_data_flow", record.getDataFlow());
		funMap.put("network", record.getNetwork());
		funMap.put("voice", record.getVoice());
		funMap.put("imsi", record.getImsi());
		funMap.put("version", record.getVersion());
		funMap.put("cnt_count", record.getCnt_count());
		funMap.put("sglevel", record.getSglevel());
		return update(funMap, map);
	}
	
	/**
	 * Returns 0 when no row exists for the serial.
	 */
	public long queryDataFlow(String serial){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		List<SmartGoRecordTable>resultList =  query(map);
		long value = 0;
		if(resultList != null && resultList.size() > 0){
			value = resultList.get(0).getDataFlow();
		}
		return value;
	}
	
	/**
	 * Defaults to NETWORK_DISCONNECT (1) when no row exists, so an unknown watch reads as offline.
	 */
	public int queryNetworkState(String serial){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		List<SmartGoRecordTable>resultList =  query(map);
		int state = SmartGoRecordTable.NETWORK_DISCONNECT;
		if(resultList != null && resultList.size() > 0){
			state = resultList.get(0).getNetwork();
		}
		return state;
	}
	
	/**
	 * Returns 0 for an unknown serial, as queryConnectCount does for its count.
	 */
	public int querySignalLevel(String serial){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		List<SmartGoRecordTable>resultList =  query(map);
		int level = 0;
		if(resultList != null && resultList.size() > 0){
			level = resultList.get(0).getSglevel();
		}
		return level;
	}
	
	public int queryConnectCount(String serial){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serial", serial);
		List<SmartGoRecordTable>resultList =  query(map);
		int count = 0;
		if(resultList != null && resultList.size() > 0){
			count = resultList.get(0).getCnt_count();
		}
		return count;
	}
}
