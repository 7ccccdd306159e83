/*
 * A plain holder that groups a sender's nick, head and from values in public fields.
 */
package com.hyphenate.easeui.domain;

public class FromBean {
    public String nick, head, from;

    public FromBean(String nick, String head, String from) {
        super();
        this.nick = nick;
        this.head = head;
        this.from = from;
    }
}
