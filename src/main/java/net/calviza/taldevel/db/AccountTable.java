/*
 * Converts the server's account beans (AccountHistory for the history page, AccountSee for the "my
 * share" page) into user_account rows and back again. Both list builders go through obtain, which
 * builds the composite key, parses the fee text into a double and stamps the row with the server
 * status. The fee date is then set separately from feeAt. The two reverse converters copy the same
 * columns back into beans, but only the history one carries the local status, and neither reads
 * createId or type.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.AccountHistory;
import net.calviza.taldevel.bean.AccountSee;
import net.calviza.taldevel.utils.Tools;

/**
 * One group account record (记账) seen by the user uid, keyed by uid + "_" + accountId. status: 2
 * being sent, 1 send failed, 0 received in a message, 3 loaded from the server. memberIds are the
 * sharing members' ids joined by "$".
 */
@DatabaseTable(tableName = "user_account")
public class AccountTable extends BaseTable {

    /**
     * status of rows loaded from the server.
     */
    private static final int STATUS_SERVER = 3;

    @DatabaseField(id = true)
    public String primaryKey;

    @DatabaseField
    private String uid;

    @DatabaseField
    private String accountId;

    @DatabaseField
    private String groupId;

    @DatabaseField
    private String createId;

    /**
     * Boxed, so it stays null when the server bean had no createAt, while the primitive time
     * column below reads 0 when never set.
     */
    @DatabaseField
    private Long createTime;

    /**
     * Date the expense happened.
     */
    @DatabaseField
    private long time;

    @DatabaseField
    private String name;

    @DatabaseField
    private double totalAmount;

    @DatabaseField
    private String memberIds;

    @DatabaseField
    private Integer status;

    @DatabaseField
    private Integer type;

    /**
     * Since primaryKey is the id column, each viewing user gets a separate row for the same
     * account; e.g. uid "u1" and accountId "a9" give "u1_a9", and storing that pair again
     * addresses the same row.
     */
    public static String createPrimaryKey(String uid, String accountId) {
        return uid + "_" + accountId;
    }

    /**
     * Rows for the account history page of the user uid.
     */
    public static List<AccountTable> getListTable(String uid, List<AccountHistory> list) {
        // A null input list gives an empty list, not null, so callers can iterate the result
        // without a check.
        List<AccountTable> tables = new ArrayList<AccountTable>();
        if (list != null) {
            for (AccountHistory item : list) {
                AccountTable table = obtain(uid, item.getId(), item.getGroupId(), item.getName(),
                        item.getFees(), item.getMembers(), item.getCreateAt());
                // obtain only takes the creation time, so the expense date from feeAt is set here
                // after the row is built.
                table.setTime(item.getFeeAt());
                tables.add(table);
            }
        }
        return tables;
    }

    /**
     * Rows for the "my share" page of the user uid.
     */
    public static List<AccountTable> getListTableBySee(String uid, List<AccountSee> list) {
        // Same steps as getListTable, fed from the share page's beans; a null list again yields an
        // empty list.
        List<AccountTable> tables = new ArrayList<AccountTable>();
        if (list != null) {
            for (AccountSee item : list) {
                AccountTable table = obtain(uid, item.getId(), item.getGroupId(), item.getName(),
                        item.getFees(), item.getMembers(), item.getCreateAt());
                table.setTime(item.getFeeAt());
                tables.add(table);
            }
        }
        return tables;
    }

    private static AccountTable obtain(String uid, String accountId, String groupId, String name,
                                       String fees, String members, Long createAt) {
        AccountTable table = new AccountTable();
        table.setPrimaryKey(createPrimaryKey(uid, accountId));
        table.setUid(uid);
        table.setAccountId(accountId);
        table.setGroupId(groupId);
        table.setName(name);
        // The fee text is trimmed and parsed, e.g. " 12.50 " becomes 12.5; when Tools.isEmpty
        // reports it empty the amount is 0. Text that is not a number throws
        // NumberFormatException, which ends the whole list conversion.
        table.setTotalAmount(Tools.isEmpty(fees) ? 0 : Double.parseDouble(fees.trim()));
        table.setMemberIds(members);
        table.setCreateTime(createAt);
        // Every row built here gets status 3, whichever page its bean came from.
        table.setStatus(STATUS_SERVER);
        return table;
    }

    public static List<AccountHistory> getAccountHistoryByTable(List<AccountTable> list) {
        List<AccountHistory> result = new ArrayList<AccountHistory>();
        if (list != null) {
            for (AccountTable table : list) {
                AccountHistory item = new AccountHistory();
                item.setId(table.accountId);
                item.setGroupId(table.groupId);
                item.setName(table.name);
                // The text is rebuilt from the stored double, so it may differ from what the
                // server sent: "12" comes back as "12.0" and "12.50" as "12.5".
                item.setFees(String.valueOf(table.totalAmount));
                item.setMembers(table.memberIds);
                item.setCreateAt(table.createTime);
                item.setFeeAt(table.time);
                // Only the history bean receives the row's status; it is null for rows whose
                // status was never set.
                item.setLocalStatus(table.status);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Mirrors getAccountHistoryByTable but leaves out the status, so share-page beans cannot tell
     * server rows from locally sent ones.
     */
    public static List<AccountSee> getAccountSeeByTable(List<AccountTable> list) {
        List<AccountSee> result = new ArrayList<AccountSee>();
        if (list != null) {
            for (AccountTable table : list) {
                AccountSee item = new AccountSee();
                item.setId(table.accountId);
                item.setGroupId(table.groupId);
                item.setName(table.name);
                item.setFees(String.valueOf(table.totalAmount));
                item.setMembers(table.memberIds);
                item.setCreateAt(table.createTime);
                item.setFeeAt(table.time);
                result.add(item);
            }
        }
        return result;
    }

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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
