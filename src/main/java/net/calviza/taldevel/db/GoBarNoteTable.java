/*
 * Maps one row of the local "gobar_note" table through ORMLite, keyed by a string note id, and
 * converts between that row and the GoBarNoteInfo response object. getTable turns a GoBarNoteInfo
 * into a new row, and getGoBarNoteInfo turns a row back into a new GoBarNoteInfo. Both copy the
 * fields one at a time and reduce top to 0 or 1. topPosition exists only on the row side: getTable
 * resets it and getGoBarNoteInfo does not copy it. The string constants give the field names for
 * use in queries.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.taldevel.response.GoBarNoteInfo;

@DatabaseTable(tableName = "gobar_note")
public class GoBarNoteTable extends BaseTable {
    /**
     * Each constant spells its field name exactly, and ORMLite uses field names as column names
     * when no columnName is given, so renaming a field without its constant breaks queries built
     * from these strings.
     */
    public static final String BG_IMG = "bgImg";
    public static final String BROWSE = "browse";
    public static final String CREATE_TIME = "createTime";
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String NAME = "name";
    public static final String NOTE_ID = "noteId";
    public static final String TOP = "top";
    public static final String TOP_POSITION = "topPosition";
    public static final String USERID = "userId";
    public static final String USER_IMG = "userImg";
    public static final String USER_NAME = "userName";

    /**
     * Values for the top field; the conversion methods below compare against the literal 1 rather
     * than these constants.
     */
    public static final int TOP_NO = 0;
    public static final int TOP_YES = 1;
    /**
     * Primary key supplied by the caller, not generated; getTable fills it from
     * GoBarNoteInfo.getId(), so two infos with the same id map to the same row.
     */
    @DatabaseField(id = true)
    private String noteId;
    /**
     * The defaultValue strings on these fields apply to the column definition ORMLite creates; the
     * Java fields start at the usual 0 or null until set.
     */
    @DatabaseField(defaultValue = "0")
    private long userId;
    @DatabaseField(defaultValue = "")
    private String name;
    @DatabaseField(defaultValue = "")
    private String userImg;
    @DatabaseField(defaultValue = "")
    private String userName;
    @DatabaseField(defaultValue = "0")
    private long groupId;
    @DatabaseField(defaultValue = "")
    private String groupName;
    @DatabaseField(defaultValue = "")
    private String bgImg;
    @DatabaseField(defaultValue = "0")
    private int browse;
    @DatabaseField(defaultValue = "0")
    private long createTime;
    @DatabaseField(defaultValue = "0")
    private int top;
    @DatabaseField(defaultValue = "0")
    private int topPosition;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
    }

    /**
     * Builds a fresh row from a response object, copying every mapped field except topPosition,
     * which is set to 0 rather than read from the info.
     */
    public static GoBarNoteTable getTable(GoBarNoteInfo gobarNote) {

        GoBarNoteTable gobarTable = new GoBarNoteTable();
        gobarTable.setBgImg(gobarNote.getBgImg());
        gobarTable.setBrowse(gobarNote.getBrowse());
        gobarTable.setCreateTime(gobarNote.getCreateTime());
        gobarTable.setGroupId(gobarNote.getGroupId());
        gobarTable.setGroupName(gobarNote.getGroupName());
        gobarTable.setName(gobarNote.getName());
        gobarTable.setNoteId(gobarNote.getId());
        // Any top value other than 1 is stored as 0, so for example an incoming 2 or -1 becomes
        // TOP_NO, keeping the column strictly 0 or 1.
        if (gobarNote.getTop() == 1) {
            gobarTable.setTop(1);
        } else {
            gobarTable.setTop(0);
        }
        // The info side has no pin position to copy here, so a row built by this method always
        // starts at position 0 whatever position a stored row with the same noteId had.
        gobarTable.setTopPosition(0);
        gobarTable.setUserId(gobarNote.getUserId());
        gobarTable.setUserImg(gobarNote.getUserImg());
        gobarTable.setUserName(gobarNote.getUserName());
        return gobarTable;
    }

    /**
     * Reverse of getTable; noteId goes back into the info's id, and topPosition is not carried
     * over.
     */
    public static GoBarNoteInfo getGoBarNoteInfo(GoBarNoteTable gobarNote) {

        GoBarNoteInfo gobarNoteInfo = new GoBarNoteInfo();
        gobarNoteInfo.setBgImg(gobarNote.getBgImg());
        gobarNoteInfo.setBrowse(gobarNote.getBrowse());
        gobarNoteInfo.setCreateTime(gobarNote.getCreateTime());
        gobarNoteInfo.setGroupId(gobarNote.getGroupId());
        gobarNoteInfo.setGroupName(gobarNote.getGroupName());
        gobarNoteInfo.setName(gobarNote.getName());
        gobarNoteInfo.setId(gobarNote.getNoteId());
        // Same normalisation as getTable: only a stored 1 stays 1, everything else becomes 0.
        if (gobarNote.getTop() == 1) {
            gobarNoteInfo.setTop(1);
        } else {
            gobarNoteInfo.setTop(0);
        }
        gobarNoteInfo.setUserId(gobarNote.getUserId());
        gobarNoteInfo.setUserImg(gobarNote.getUserImg());
        gobarNoteInfo.setUserName(gobarNote.getUserName());
        return gobarNoteInfo;
    }
}
