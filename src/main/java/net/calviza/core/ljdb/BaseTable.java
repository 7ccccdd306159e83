/*
 * Base row type with an Integer id, read as 0 when unset, and a primaryKey string that BaseDao
 * returns on creation and filters updates by.
 */
package net.calviza.core.ljdb;

import java.io.Serializable;

public class BaseTable implements Serializable {
    public Integer id;
    public String primaryKey;

    public Integer getId() {
        return id == null ? 0 : id;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }


}
