/*
 * Singleton data access for group notice rows, whose string primary key is built from uid and
 * noticeId. Reads left-join the creator's member info of memberIdType 0 to add a nickname and
 * icon. Pages are fetched by cursor: the first call takes the newest 10, and later calls take 10
 * older than a given createTime. Marked rows can be counted or the newest one fetched.
 */
package net.calviza.taldevel.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.MessageNotice;
import net.calviza.taldevel.db.MessageNoticeTable;
import net.calviza.taldevel.utils.Tools;

public class MessageNoticeDao extends BaseDao {

    private static MessageNoticeDao mMessageNoticeDao;
    // 分页数量
    public static final int PAGE_SIZE = 10;

    private MessageNoticeDao() {
        dao = daoHelper.getBaseDao(MessageNoticeTable.class, daoHelper.messageNoticeDao);
    }

    public static MessageNoticeDao getInstance() {
        if (mMessageNoticeDao == null) {
            mMessageNoticeDao = new MessageNoticeDao();
        }
        return mMessageNoticeDao;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns 1 when BaseDao.insert gives back a non-empty key. A null table or any exception
     * gives 0, and exceptions are dropped without logging.
     */
    public int insert(MessageNoticeTable table) {
        int i = 0;
        if (table != null) {
            try {
                // The same uid and noticeId pair always yields the same key, so both land on one
                // primary key.
                String primaryKey = MessageNoticeTable.createPrimaryKey(table.getUid(),
                        table.getNoticeId());
                table.setPrimaryKey(primaryKey);

                primaryKey = super.insert(table, false);
                if (!Tools.isEmpty(primaryKey)) {
                    i = 1;
                }
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * With isFirst, returns the newest 10 notices of the group for this uid. Otherwise it returns
     * 10 rows with createTime strictly below the given value, so repeating with the oldest time
     * already shown walks backwards. The LEFT JOIN keeps notices whose creator has no member info;
     * their nickname and icon stay null.
     */
    public List<MessageNotice> queryMultiPage(String uid, String groupId, long createTime, boolean isFirst) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT a.*,b.name AS nickname,b.icon AS icon ");
        sb.append("FROM ");
        sb.append("user_message_notice AS a LEFT JOIN ");
        sb.append("user_member_info AS b ON (a.createId=b.memberId AND b.memberIdType=0) ");
        sb.append("WHERE ");
        sb.append("a.uid='" + escapeSql(uid) + "' ");
        sb.append("AND ");
        sb.append("a.groupId='" + escapeSql(groupId) + "' ");
        if (isFirst) {
            sb.append("ORDER BY ");
            sb.append("a.createTime DESC ");
            sb.append("LIMIT ");
            sb.append(PAGE_SIZE);
        } else {
            sb.append("AND ");
            sb.append("a.createTime < ");
            sb.append(createTime + " ");
            sb.append("ORDER BY ");
            sb.append("a.createTime DESC ");
            sb.append("LIMIT ");
            sb.append(PAGE_SIZE);
        }
        List<MessageNotice> list = super.queryMultiTable(sb.toString(), MessageNotice.class);

        return list;
    }

    /**
     * Returns true only when exactly one row with this string key was deleted.
     */
    public boolean delete(String primaryKey) {
        boolean isDelete = false;
        try {
            int delId = dao.deleteById(primaryKey);
            if (delId == 1) {
                isDelete = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDelete;
    }

    /**
     * Counts rows with mark 1 for the uid and group. When Tools.isArrayEmpty reports the arguments
     * empty, it returns 0 without querying.
     */
    public int getMarkNumTotal(String uid, String groupId) {
        int result = 0;
        if (Tools.isArrayEmpty(uid, groupId) == false) {
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("uid", uid);
            where.put("groupId", groupId);
            where.put("mark", 1);

            result = super.queryTotal(where);
        }

        return result;
    }

    /**
     * Returns the marked row with the highest createTime for the uid and group.
     */
    public MessageNoticeTable queryLast(String uid, String groupId) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("groupId", groupId);
        where.put("mark", 1);

        MessageNoticeTable table = (MessageNoticeTable) queryForFirst(where, 
                "createTime", false);

        return table;
    }
}
