/*
 * Holds one server label as an ORMLite row in user_tag, filled once through the full constructor
 * and then only read. The caller supplies the key, which is not computed from serverId and type.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One group label from the server: type 2721 is an interest tag, 2722 an identification. The key
 * is serverId + "_" + type.
 */
@DatabaseTable(tableName = "user_tag")
public class TagTable extends BaseTable {

    /**
     * ORMLite id column; a tag saved again under the same key matches the same row.
     */
    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField
    private Integer serverId;

    @DatabaseField
    private Integer type;

    @DatabaseField
    private String icon;

    @DatabaseField
    private String name;

    /**
     * Needed by ORMLite, which creates an empty instance and then fills the fields when it reads a
     * row.
     */
    public TagTable() {
    }

    /**
     * Trusts the given key; with serverId 5 the caller is expected to pass "5_" followed by the
     * type, as the class rule states.
     */
    public TagTable(String primaryKey, int serverId, int type, String icon, String name) {
        this.primaryKey = primaryKey;
        this.serverId = serverId;
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Integer getServerId() {
        return serverId;
    }

    public Integer getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
