package net.calviza.taldevel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One bookkeeping record that includes the current user, read by field name from the server
 * (item[0]) or rebuilt from a local AccountTable row. fees is the total amount as text, members the
 * member ids joined with "$".
 */
public class AccountSee implements Serializable {
    private String id;
    private String groupId;
    private String name;
    private String fees;
    private String members;
    private long feeAt;
    private Long createAt;

    /**
     * The ids of the given records, in order; a null list gives an empty one.
     */
    public static List<String> getAccountIdList(List<AccountSee> list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (AccountSee item : list) {
                result.add(item.getId());
            }
        }
        return result;
    }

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
}
