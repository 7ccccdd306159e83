/*
 * Lazily created DAO over the rtvoice_actions table: getInstance builds a new instance whenever
 * the cached one is missing or its ORM dao is still null, so a failed lookup is retried on the
 * next call. Reads build raw SQL from the table annotation and the column constants, and the
 * serial is escaped by doubling single quotes.
 */
package net.taldevel.smartgo.dao;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseDao;
import net.taldevel.smartgo.SmartGoImpl;
import net.taldevel.smartgo.db.RTVoiceActionsTable;

public class RTVoiceActionsDao extends BaseDao {

	private static RTVoiceActionsDao sInstance = null;
	private RTVoiceActionsDao(){
		try {
			dao = SmartGoImpl.getSqliteHelper().getDao(RTVoiceActionsTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static RTVoiceActionsDao getInstance(){
		if(sInstance == null || sInstance.dao == null){
			sInstance = new RTVoiceActionsDao();
		}
		
		return sInstance;
	}
	
	/**
	 * A null table is skipped and any Throwable from the insert is discarded, so this call never
	 * throws.
	 */
	public void insert(RTVoiceActionsTable table){
		try {
			if(table != null){
				super.insert(table);
			}
		} catch (Throwable e) {
		}
	}
	
	// Escapes single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns the rows for one serial whose trigger time is strictly later than timestamp, newest
	 * first; a row stamped exactly at timestamp is left out.
	 */
	public List<RTVoiceActionsTable> queryNewRecord(String serial, long timestamp){ 
		String sql = "SELECT * FROM "+RTVoiceActionsTable.class.getAnnotation(DatabaseTable.class).tableName() + " "
				+ "WHERE "+RTVoiceActionsTable.SERIAL+"='" + escapeSql(serial) +"' AND "+RTVoiceActionsTable.TRIGGER_TIME+">"+timestamp + " "
				+ "ORDER BY "+ RTVoiceActionsTable.TRIGGER_TIME+ " DESC";
		List<RTVoiceActionsTable>li =  super.queryMultiTable(sql + "", RTVoiceActionsTable.class);
		return li;
	}
	
	/**
	 * Only the trigger times for the serial are read, newest first, and the first one is compared:
	 * a newest time of 5000 with myLastSyncTime 4000 gives true, with 5000 gives false, and a
	 * serial with no rows gives false.
	 */
	public boolean needSync(String serial, long myLastSyncTime){
		String sql = "SELECT "+RTVoiceActionsTable.TRIGGER_TIME+" FROM "+RTVoiceActionsTable.class.getAnnotation(DatabaseTable.class).tableName() + " "
				+ "WHERE "+RTVoiceActionsTable.SERIAL+"='" + escapeSql(serial) +"' "
				+ "ORDER BY "+ RTVoiceActionsTable.TRIGGER_TIME+ " DESC";
		List<RTVoiceActionsTable>recordList =  super.queryMultiTable(sql + "", RTVoiceActionsTable.class);
		if(recordList != null && recordList.size() > 0){
			RTVoiceActionsTable record = recordList.get(0);
			return myLastSyncTime < record.getTriggerTime();
		}else{
			return false;
		}
	}
}
