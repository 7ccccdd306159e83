/*
 * Maps one cache entry to an ORMLite table row holding a string primary key and its stored string
 * value.
 */
package net.calviza.guide.db.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

/**
 * 缓存
 */
@DatabaseTable(tableName = "tb_whl_guide_cachehistory")
public class CacheHistory extends BaseTable {
    /**
     * Column name used as the key in lookups such as CacheDao.getCache.
     */
    public static String PRIMARYKEY = "primaryKey";
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String value;

    public CacheHistory() {
    }

    public CacheHistory(String primaryKey, String value) {
        this.primaryKey = primaryKey;
        this.value = value;
    }
}
