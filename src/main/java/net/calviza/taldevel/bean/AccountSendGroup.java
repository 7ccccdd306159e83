package net.calviza.taldevel.bean;

/**
 * The bookkeeping card sent into the group chat as the content of a message (type 1316), as
 * JSON: the record's id, date and title.
 */
public class AccountSendGroup {
    private String accountId;
    private long date;
    private String name;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
