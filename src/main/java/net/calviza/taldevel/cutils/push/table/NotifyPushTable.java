/*
 * The push record table, whose index column the receiver sets to 0 for activity messages and 1 for
 * order or system messages.
 */
package net.calviza.taldevel.cutils.push.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 信鸽推送记录数据库
 */
@Table(name = "NotifyPushTable")
public class NotifyPushTable extends BasePushTable {
    @Column(name = "index")
    public int index;
}
