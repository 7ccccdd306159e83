/*
 * ORMLite row class for the journey table. A row gets a database-generated integer id, while the
 * server's journeyId is an indexed column, not the key. That column links a journey to its detail
 * rows and is the usual lookup value. Nothing in the mapping makes journeyId unique, so holding
 * one row per journey is left to the callers that write it.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One journey (行程) of the user uid. Its entries are journey_detail rows with the same journeyId.
 */
@DatabaseTable(tableName = "journey")
public class JourneyTable extends BaseTable {

    /**
     * Null until the row is inserted.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    private String uid;

    @DatabaseField(index = true)
    private String journeyId;

    @DatabaseField
    private String name;

    /**
     * Owner's user id.
     */
    @DatabaseField
    private String originator;

    /**
     * Participants' user ids, as sent in the journey message.
     */
    @DatabaseField
    private String players;

    /**
     * Boxed, so it reads null when the message carried no version.
     */
    @DatabaseField
    private Integer version;

    @DatabaseField
    private Long startTime;

    @DatabaseField
    private Long endTime;

    /**
     * startDate and endDate have setters only in this class, so nothing here reads them back.
     */
    @DatabaseField
    private Long startDate;

    @DatabaseField
    private Long endDate;

    /**
     * Time the row was written.
     */
    @DatabaseField
    private Long time;

    /**
     * 1: shown in the user's journey list, 0: only kept for a message.
     */
    @DatabaseField
    private Integer show;

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Lets a caller put a stored row's id on a fresh object so that id-based operations address
     * that stored row.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getPlayers() {
        return players;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getShow() {
        return show;
    }

    public void setShow(Integer show) {
        this.show = show;
    }
}
