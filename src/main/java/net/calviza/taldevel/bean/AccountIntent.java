package net.calviza.taldevel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.calviza.taldevel.dao.AccountDao;
import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ListUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * What the bookkeeping screen is opened with: the record's id, the primary key of its local row
 * (empty when there is none), title, date, amount, member ids and their count. intent is 1 when the
 * data came with a history or "my records" entry and 0 when it came from a chat card, where only the
 * local row can supply the details; with intent 0 and no local row the screen shows the empty view.
 */
public class AccountIntent implements Serializable {
    private String id;
    private String primaryKey;
    private String name;
    private long date;
    private double cost;
    private int memberNum;
    private List<String> memberList;
    private int intent;

    public static AccountIntent parseAccount(AccountHistory item) {
        return parse(item.getId(), item.getName(), item.getFeeAt(), item.getFees(), item.getMembers());
    }

    public static AccountIntent parseAccount(AccountSee item) {
        return parse(item.getId(), item.getName(), item.getFeeAt(), item.getFees(), item.getMembers());
    }

    /**
     * A chat card only names the record: amount and members come from the local row, if the
     * record is stored here.
     */
    public static AccountIntent parseAccount(AccountSendGroup item) {
        String uid = String.valueOf(CurrentUserInfos.getInstance().getId());
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("primaryKey", AccountTable.createPrimaryKey(uid, item.getAccountId()));
        AccountTable table = AccountDao.getInstance().queryForFirst(where);
        AccountIntent data;
        if (table != null) {
            AccountHistory stored = AccountTable.getAccountHistoryByTable(Collections.singletonList(table)).get(0);
            data = parse(item.getAccountId(), item.getName(), item.getDate(), stored.getFees(), stored.getMembers());
        } else {
            data = new AccountIntent();
            data.setId(item.getAccountId());
            data.setName(item.getName());
            data.setDate(item.getDate());
            data.setMemberList(new ArrayList<String>());
        }
        data.setIntent(0);
        return data;
    }

    private static AccountIntent parse(String id, String name, long date, String fees, String members) {
        AccountIntent data = new AccountIntent();
        data.setIntent(1);
        data.setId(id);
        data.setName(name);
        data.setDate(date);
        String uid = String.valueOf(CurrentUserInfos.getInstance().getId());
        data.setPrimaryKey(AccountTable.createPrimaryKey(uid, id));
        data.setCost(Tools.isEmpty(fees) ? 0 : Double.parseDouble(fees.trim()));
        data.setMemberList(ListUtil.getStringList(members, "\\$"));
        data.setMemberNum(data.getMemberList().size());
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public int getIntent() {
        return intent;
    }

    public void setIntent(int intent) {
        this.intent = intent;
    }
}
