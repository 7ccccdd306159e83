package net.calviza.taldevel.bean;

import java.io.Serializable;

/**
 * One bookkeeping record of a group as the history list shows it, read by field name from the
 * server (item[0]) or rebuilt from a local AccountTable row. fees is the total amount as text,
 * members the member ids joined with "$", feeAt the date of the expense, createAt the time the
 * record was made; localStatus is the send state of the local row (0 or 3: known to the server).
 */
public class AccountHistory implements Serializable {
    private String id;
    private String groupId;
    private String name;
    private String fees;
    private String members;
    private long feeAt;
    private Long createAt;
    private int localStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public long getFeeAt() {
        return feeAt;
    }

    public void setFeeAt(long feeAt) {
        this.feeAt = feeAt;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }
}
