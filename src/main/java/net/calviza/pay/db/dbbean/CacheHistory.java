/*
 * ORMLite table mapping for a simple string cache in which each row pairs a unique key, used as
 * the table id, with a string value.
 */
package net.calviza.pay.db.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "tb_whl_pay_cachehistory")
public class CacheHistory extends BaseTable {

	@DatabaseField(id = true)
	public String primaryKey;
	@DatabaseField
	public String value;

	/**
	 * Used by CacheDao.getCache as the column name in its where clause, so it must match the
	 * primaryKey field name.
	 */
	public static String PRIMARYKEY = "primaryKey";

	/**
	 * The no-argument constructor lets ORMLite build instances when it reads rows.
	 */
	public CacheHistory() {
	}

	public CacheHistory(String primary, String value) {
		this.primaryKey = primary;
		this.value = value;
	}
}
