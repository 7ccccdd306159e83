/*
 * Keeps the latest push records in the shared xUtils database from DBUtil and tells listening
 * pages to refresh. A save that succeeds posts an EventBus event tagged PushMessage, and initPush
 * posts the same event without saving so listeners load the current state. Each getter returns the
 * last row that findAll yields for its table, or a blank record when the table is empty. Each
 * reset method clears that record's new flag and saves only if the flag was set.
 */
package net.calviza.taldevel.cutils.push;

import com.hyphenate.easeui.db.DBUtil;

import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.cutils.push.table.BasePushTable;
import net.calviza.taldevel.cutils.push.table.NotifyPushTable;
import net.calviza.taldevel.cutils.push.table.OrderPushTable;

import org.simple.eventbus.EventBus;
import org.xutils.ex.DbException;

public enum PushDBUtil {

    X;

    /**
     * 保存信息到数据库
     */
    public <T extends BasePushTable> boolean saveMessage(T entity) {
        // Returns false only when the database throws. The refresh event is posted after
        // saveOrUpdate returns, so listeners are not notified of a failed write.
        boolean isSucc = true;
        try {
            DBUtil.X.getDb().saveOrUpdate(entity);
            postMessage();
        } catch (DbException e) {
            isSucc = false;
            e.printStackTrace();
        }

        return isSucc;
    }

    /**
     * 查询所有记录，并返回最后的记录
     */
    private <T extends BasePushTable> T loadLatestTable(Class<T> clz) {

        T t = null;
        try {
            // Reversing puts the last row from findAll first, so rows A, B, C yield C. A null or
            // empty result gives a new instance with field defaults and isNewPush false. A
            // database or reflection error leaves t null.
            List<T> notifys = DBUtil.X.getDb().selector(clz).findAll();
            if (notifys != null && notifys.size() > 0) {
                Collections.reverse(notifys);
                t = notifys.get(0);
            } else {
                t = clz.newInstance();
            }
        } catch (DbException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 获取消息记录
     */
    public NotifyPushTable getNotifyMessage() {
        return loadLatestTable(NotifyPushTable.class);
    }

    /**
     * 获取订单记录
     */
    public OrderPushTable getOrderMessage() {
        return loadLatestTable(OrderPushTable.class);
    }

    /**
     * 重置信息新记录
     */
    public void resetNotifyMessage() {
        NotifyPushTable notifyMessage = getNotifyMessage();
        // Saving only when the flag is set avoids a write and a refresh event when nothing is new.
        if (notifyMessage.isNewPush) {
            notifyMessage.isNewPush = false;
            saveMessage(notifyMessage);
        }
    }

    /**
     * 重置订单新记录
     */
    public void resetOrderMessage() {
        OrderPushTable orderMessage = getOrderMessage();
        if (orderMessage.isNewPush) {
            orderMessage.isNewPush = false;
            saveMessage(orderMessage);
        }
    }

    /**
     * 通知页面更新
     */
    public void postMessage() {
        // Listeners are matched by the PushMessage tag.
        EventBus.getDefault().post("Fucking message!!！", "PushMessage");
    }

    public void initPush() {
        postMessage();
    }

    /**
     * 重置所有消息记录
     */
    public void resetAll(){
        // Each reset saves on its own, so this can post up to two refresh events.
        resetNotifyMessage();
        resetOrderMessage();
    }

}
