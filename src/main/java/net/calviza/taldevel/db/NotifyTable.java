/*
 * Stores each received system notification as an ORMLite row in user_nofity. parse copies the
 * message fields into a new row, tagged with the user and the session row it belongs to. The row
 * id is assigned by the database when the row is inserted.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.taldevel.message.NotifyMessage;

/**
 * One received system notification, kept under the session it was shown in.
 */
@DatabaseTable(tableName = "user_nofity")
public class NotifyTable extends BaseTable {

    /**
     * Generated by the database on insert, so it is null on a row built by parse until that row is
     * saved.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    private String uid;

    @DatabaseField
    private Integer sessionId;

    @DatabaseField
    private String notifyId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;

    @DatabaseField
    private String what;

    @DatabaseField
    private String linkUrl;

    @DatabaseField
    private String icon;

    /**
     * Local receive time in milliseconds, not a time carried by the message.
     */
    @DatabaseField
    private Long time;

    /**
     * Row for a notification of user uid, shown in the session with row id sessionId.
     */
    public static NotifyTable parse(String uid, NotifyMessage message, int sessionId) {
        // Builds an unsaved row with no id; the caller still has to insert it.
        NotifyTable table = new NotifyTable();
        table.uid = uid;
        table.sessionId = sessionId;
        table.notifyId = message.getNotifyId();
        table.title = message.getTitle();
        table.content = message.getContent();
        table.what = message.getWhat();
        table.linkUrl = message.getLinkUrl();
        table.icon = message.getIconUrl();
        // Stamped when parse runs, so rows sort by arrival on this device.
        table.time = System.currentTimeMillis();
        return table;
    }

    /**
     * Returns null for a row that has not been inserted yet.
     */
    @Override
    public Integer getId() {
        return id;
    }
}
