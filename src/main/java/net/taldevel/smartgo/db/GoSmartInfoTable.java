package net.taldevel.smartgo.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

/**
 * The GoSmart device bound to a user, keyed by primaryKey (the device's key); looked up by uid.
 */
@DatabaseTable(tableName = "gosmart_info")
public class GoSmartInfoTable extends BaseTable {

    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField(index = true)
    private String uid;

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
