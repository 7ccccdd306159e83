/*
 * A mapped xUtils table row that holds an account's nick and head image string, keyed by easeId,
 * and is stored and read through DBUtil.
 */
package com.hyphenate.easeui.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "easeAccount")
public class EaseAccountInfo {
    @Column(name = "nick")
    private String nick;

    /**
     * isId makes easeId the primary key, so saving again with the same easeId updates the existing
     * row instead of adding another.
     */
    @Column(name = "easeId", isId = true)
    private String easeId;

    @Column(name = "head")
    private String head;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setEaseId(String easeId) {
        this.easeId = easeId;
    }

    public void setHead(String head) {
        this.head = head;
    }

    @Override
    public String toString() {
        return "Account{" +
                "nick='" + nick + '\'' +
                ", easeId='" + easeId + '\'' +
                ", head='" + head + '\'' +
                '}';
    }

    public String getNick() {
        return nick;
    }

    public String getHead() {
        return head;
    }

    public String getEaseId() {
        return easeId;
    }
}
