/*
 * Table holding the latest order push. The copy constructor takes the flag, content and title but
 * keeps its own time, stamped when the copy is constructed.
 */
package net.calviza.taldevel.cutils.push.table;

import org.xutils.db.annotation.Table;

/**
 * 信鸽推送订单数据库
 */
@Table(name = "OrderPushTable")
public class OrderPushTable extends BasePushTable {

    public OrderPushTable() {

    }

    public OrderPushTable(NotifyPushTable mPush) {
        isNewPush = mPush.isNewPush;
        content = mPush.content;
        title = mPush.title;
    }
}
