/*
 * ORMLite row for the reply cache: primaryKey is the id column holding a request key, and value
 * holds the raw JSON text of the last reply.
 */
package net.calviza.order.db.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "tb_whl_order_cachehistory")
public class CacheHistory extends BaseTable
{
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String value;

    /**
     * CacheDao uses this as the column name in its query.
     */
    public static String PRIMARYKEY = "primaryKey";

    public CacheHistory()
    {
    }

    public CacheHistory(String primaryKey, String value)
    {
        this.primaryKey = primaryKey;
        this.value = value;
    }
}
