/*
 * Singleton data access for stored chat message rows, using the dao field inherited from BaseDao
 * and bound to MessageTable. Every insert first trims the table once it holds more than 1000 rows.
 * Reads use either ORMLite builders that match a fromId/toId pair in both directions, or raw SQL
 * joined with member info and passed to queryMultiTable. Paging uses a fixed size of 10 and
 * 1-based page numbers. Most methods catch exceptions, print them and return 0, false or null.
 */
package net.calviza.taldevel.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.SessionTable;

public class MessageDao extends BaseDao {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MessageDao mMessageDao = null;
    // 分页数量
    private static final int PAGESIZE = 10;
    //时间单位为分钟
    public static final int PER_MINUTE = -3;
    /**
     * Row-count threshold inside that window at which checkShowTime starts inspecting flagTime
     * values.
     */
    public static final int PER_COUNT = 8;

    private MessageDao() {
        // Every method below uses this dao, which the helper binds to MessageTable.
        dao = daoHelper.getBaseDao(MessageTable.class, daoHelper.messageDao);
    }

    public static MessageDao getInstance() {
        if (mMessageDao == null) {
            mMessageDao = new MessageDao();
        }
        return mMessageDao;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text "null" rather than throwing. Each quote is
        // doubled, so it's becomes it''s and stays inside the quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the row id from the object createIfNotExists hands back, or 0 when an SQLException
     * occurs.
     */
    public int insert(MessageTable table) {
        int id = 0;
        try {
            // Trimming runs before the insert, so the count it checks does not yet include the new
            // row.
            queryMaxNum();
            table = (MessageTable) dao.createIfNotExists(table);
            id = table.getId();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public List<MessageTable> query() {
        List<MessageTable> list = null;
        try {
            // When an SQLException occurs, the null list is returned instead.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one page of the conversation between two ids, in both directions, newest first. Page
     * 1 gives offset 0, and page 3 gives offset 20, which is rows 21 to 30.
     */
    public List<MessageTable> query(String fromId, String toId, int page) {
        List<MessageTable> list = null;
        QueryBuilder qb = dao.queryBuilder();
        try {
            Where where = qb.where();
            where.or(where.and(where.eq("fromId", fromId), where.eq("toId", toId)), where.and(where.eq("fromId", toId), where.eq("toId", fromId)));
            qb.setWhere(where);
            qb.limit((long) PAGESIZE);
            qb.offset((page - 1) * (long) PAGESIZE);
            // Passing false to orderBy makes the sort descending, so the newest time comes first.
            qb.orderBy("time", false);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * In both directions, moves messages whose status equals whereStatus to valueStatus. Returns
     * the number of rows changed, or 0 on failure.
     */
    public int update(String fromId, String toId, int whereStatus, int valueStatus) {
        UpdateBuilder updateBuilder = dao.updateBuilder();
        int affectRow = 0;
        try {
            Where where = updateBuilder.where();
            where.or(where.and(where.eq("fromId", fromId), where.eq("toId", toId), where.eq("status", whereStatus)), where.and(where.eq("fromId", toId), where.eq("toId", fromId), where.eq("status", whereStatus)));
            updateBuilder.updateColumnValue("status", valueStatus);
            affectRow = updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectRow;
    }

    /**
     * 模糊查询
     */
    public MessageTable queryLike(HashMap<String, Object> where, String filter) {
        MessageTable like = null;
        QueryBuilder<MessageTable, Integer> qb = dao.queryBuilder();
        Where<MessageTable, Integer> mWhere = qb.where();
        mWhere = getWhere(where, mWhere);
        qb.setWhere(mWhere);
        try {
            if (where != null && !where.isEmpty()) {
                // Joins the map's conditions to the LIKE clause that follows. With no map
                // conditions there is nothing to join.
                mWhere.and();
            }
            mWhere.like("content", filter + "%");
            PreparedQuery<MessageTable> pq = qb.prepare();
            like = (MessageTable) dao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return like;
    }

    @Override
    public boolean delete(int id) {
        boolean isDelete = false;
        try {
            int delId = dao.deleteById(id);
            if (delId == 1) {
                isDelete = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDelete;
    }

    /**
     * Deletes the conversation in both directions, limited to the given toIdType. Returns the
     * number of rows deleted, or 0 on failure.
     */
    public int delete(String uid, String toId, int sessionType) {
        int deleId = 0;
        try {
            DeleteBuilder db = dao.deleteBuilder();
            Where where = db.where();
            where.or(where.and(where.eq("fromId", uid), where.eq("toId", toId), where.eq("toIdType", sessionType)), where.and(where.eq("fromId", toId), where.eq("toId", uid), where.eq("toIdType", sessionType)));
            db.setWhere(where);
            deleId = db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleId;
    }

    /**
     * Builds an equality map on uid and sessionTableId and hands the delete to BaseDao.
     */
    public void delete(String uid, int sessionTableId) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("sessionTableId", sessionTableId);
        super.delete(where);
    }

    @Override
    public boolean update(Map<String, Object> update, int id) {

        boolean isUpdate = false;
        UpdateBuilder<MessageTable, Integer> ub = dao.updateBuilder();
        if (update == null || update.isEmpty()) {
            return false;
        }

        try {
            for (Map.Entry<String, Object> entry : update.entrySet()) {

                String key = entry.getKey();
                Object value = entry.getValue();
                ub.updateColumnValue(key, value);
            }
            Where<MessageTable, Integer> mWhere = ub.where();
            mWhere.eq("id", id);
            ub.setWhere(mWhere);
            int upId = ub.update();
            if (upId == 1) {
                isUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    //清除记录 最多1000条，最少800条
    private void queryMaxNum() {
        try {
            long size = dao.countOf();
            if (size > 1000) {
                List<MessageTable> list = dao.queryForAll();
                List<Integer> delList = new ArrayList<Integer>();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < 200; i++) {
                        MessageTable table = list.get(i);
                        delList.add(table.getId());
                    }
                    dao.deleteIds(delList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据时间做分页
    public List<Message> queryBean(String uId, int sessionTableId, long pageIndex) {
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT DISTINCT ");
        sb.append(" message.id AS id,message.uid AS uid,info.nick AS nick,info.avator AS avator, ");
        sb.append(" message.sessionId AS sessionId,message.fromId AS fromId,message.toId AS toId, ");
        sb.append(" message.toIdType AS sessionType,message.content AS content,message.contentType AS contentType, ");
        sb.append(" message.time AS time,message.status AS status,message.sessionTableId as sessionTableId ,message.msgId as msgId, ");
        sb.append(" message.forwarding AS forwarding,message.flagTime AS flagTime,message.serverTime AS serverTime");
        sb.append(" FROM user_message AS message JOIN  ");
        sb.append(" (SELECT DISTINCT message.fromid AS fromId,info.memberId AS memberId, ");
        sb.append(" info.icon AS avator,info.name AS nick FROM user_member_info info ");
        sb.append(" JOIN user_message message ON info.memberId = message.fromId ");
        sb.append(" where info.memberIdType = 0 ) ");
        sb.append(" AS info ON message.fromId = info.fromId");
        // uId is escaped and quoted. sessionTableId is an int, so it is appended as a bare number.
        sb.append(" where message.uid='" + escapeSql(uId) + "' and message.sessionTableId =" + sessionTableId);
        sb.append(" and message.contentType !=" + 1317);
        sb.append(" and message.contentType !=" + 1308);
        sb.append(" order by time asc ");
        sb.append(" limit " + PAGESIZE);
        sb.append(" offset " + String.valueOf((pageIndex - 1) * PAGESIZE));
        return queryMultiTable(sb.toString(), Message.class);
    }


    /**
     * Runs the same joined select for a single message id. Returns the first row, or null when the
     * list is null or empty.
     */
    public Message queryBean(String uId, int messageId) {
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT DISTINCT ");
        sb.append(" message.id AS id,message.uid AS uid,info.nick AS nick,info.avator AS avator, ");
        sb.append(" message.sessionId AS sessionId,message.fromId AS fromId,message.toId AS toId, ");
        sb.append(" message.toIdType AS sessionType,message.content AS content,message.contentType AS contentType, ");
        sb.append(" message.time AS time,message.status AS status,message.sessionTableId as sessionTableId ,message.msgId as msgId, ");
        sb.append(" message.forwarding AS forwarding,message.flagTime AS flagTime,message.serverTime AS serverTime");
        sb.append(" FROM user_message AS message JOIN  ");
        sb.append(" (SELECT DISTINCT message.fromid AS fromId,info.memberId AS memberId, ");
        sb.append(" info.icon AS avator,info.name AS nick FROM user_member_info info ");
        sb.append(" JOIN user_message message ON info.memberId = message.fromId ");
        sb.append(" where info.memberIdType = 0 ) ");
        sb.append(" AS info ON message.fromId = info.fromId");
        sb.append(" where message.uid='" + escapeSql(uId) + "' and message.id =" + messageId);
        sb.append(" and message.contentType !=" + 1317);
        sb.append(" and message.contentType !=" + 1308);
        List<Message> messages = queryMultiTable(sb.toString(), Message.class);
        return (messages == null || messages.size() == 0) ? null : messages.get(0);
    }

    /**
     * The sessionId parameter is matched against the sessionTableId column. The row count is
     * turned into pages by rounding up: 25 gives 3, 20 gives 2 and 0 gives 0.
     */
    public long queryPageTotal(String uId, int sessionId) {
        QueryBuilder<MessageTable, Integer> queryBuilder = dao.queryBuilder();
        Where<MessageTable, Integer> where = queryBuilder.where();
        long count = 0;
        try {
            count = where.and(where.eq("uid", uId), where.eq("sessionTableId", sessionId)).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (count % PAGESIZE > 0) {
            count = count / PAGESIZE + 1;
        } else {
            count = count / PAGESIZE;
        }
        return count;
    }

    /**
     * Updates the row by its id. Returns the rows changed, or 0 on SQLException.
     */
    public int update(MessageTable messageTable) {
        int effectRow = 0;
        try {
            effectRow = dao.update(messageTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return effectRow;
    }

    /**
     * Stores a local text row with status 2 and the current time. It goes through insert, so
     * trimming applies. No sessionTableId is set here.
     */
    public void addTips(String uId, int sessionType, String fromId, String toId, String content) {
        MessageTable table = new MessageTable();
        table.setUid(uId);
        table.setToIdType(sessionType);
        table.setFromId(fromId);
        table.setToId(toId);
        table.setContent(content);
        table.setTime(System.currentTimeMillis());
        table.setStatus(2);
        table.setContentType(MessageTable.MESSAGE_CONTENT_TEXT);
        MessageDao.getInstance().insert(table);
    }

    /**
     * Looks up the SessionTable row with this id. Returns 1328 when it exists and 1327 when it
     * does not.
     */
    public int isNewSession(int sessionId) {
        int flag = 1328;
        HashMap<String, Object> where = new HashMap<>();
        where.put("id", sessionId);
        SessionTable sessionTable = (SessionTable) SessionDao.getInstance().queryForFirst(where);
        if (sessionTable == null) {
            flag = 1327;
        }
        return flag;
    }

    /**
     * Returns 1 or 0 from the rows whose time lies in [lastTime minus 3 minutes, lastTime] for
     * this uid and session. A null or empty result gives 1, and 1 to 7 rows give 0. With 8 or more
     * rows, it checks the last 8 in list order and returns 0 if any has flagTime 1, otherwise 1.
     */
    public int checkShowTime(String uid, int sessionId, long lastTime) {
        int canShow = 1;
        QueryBuilder<MessageTable, Integer> qb = dao.queryBuilder();
        Where<MessageTable, Integer> where;
        long highTime = lastTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastTime);
        calendar.add(Calendar.MINUTE, PER_MINUTE);
        long lowTime = calendar.getTimeInMillis();
        List<MessageTable> list = null;
        try {
            where = qb.where().between("time", lowTime, highTime).and().eq("sessionTableId", sessionId).and().eq("uid", uid);
            qb.setWhere(where);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list == null) {
            canShow = 1;
        } else if (list.size() == 0) {
            canShow = 1;
        } else if (list.size() < PER_COUNT) {
            canShow = 0;
        } else if (list.size() >= PER_COUNT) {
            boolean contain = false;
            // With 10 rows, begin is 2, so the loop checks indices 9 down to 2.
            int begin = list.size() - PER_COUNT;
            for (int i = list.size() - 1; i >= begin; i--) {
                if (list.get(i).getFlagTime() == 1) {
                    contain = true;
                }
            }
            canShow = contain ? 0 : 1;
        }
        return canShow;
    }

    /**
     * Selects rows of this uid and session whose contentType is one of the three values named
     * below, mapped straight to MessageTable.
     */
    public List<MessageTable> getDelList(String uid, int sessionId) {
        int picType = 1305;
        int voiceType = 1306;
        int newNotice = 1317;
        String s = "SELECT * from user_message where (contentType = " + picType + " or contentType = " + voiceType
                + " or contentType = " + newNotice + ") and uid ='" + escapeSql(uid) + "' and sessionTableId = " + sessionId;
        List<MessageTable> messageTables = queryMultiTable(s + "", MessageTable.class);
        return messageTables;
    }
}
