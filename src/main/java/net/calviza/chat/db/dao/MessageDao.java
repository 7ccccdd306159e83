/*
 * Reads and writes chat message rows through an ORMLite DAO taken from the chat module's SQLite
 * helper, held in the inherited dao field of a lazily created singleton. Most methods build
 * ORMLite query, update or delete builders over the fromId, toId, uid and sessionId columns. They
 * catch the exception, print it, and return 0, false or null instead of throwing, so callers must
 * check results. Paged reads use a page size of 10 with page numbers starting at 1. The queryBean
 * methods instead pass hand-built SQL to the inherited queryMultiTable, joining messages with
 * member info to fill Message beans with sender nick and avatar.
 */
package net.calviza.chat.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.calviza.chat.bean.Message;
import net.calviza.chat.db.MessageTable;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.core.ljdb.BaseDao;

/**
 * 消息表的数据操作
 */
public class MessageDao extends BaseDao {


    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MessageDao mMessageDao = null;

    /**
     * 忽略时间段，该时间段内消息个数，不忽略消息显示的判断条件
     */
    public static final int PER_MINUTE = -3;
    /**
     * PER_MINUTE is negative so that Calendar.add moves the window start three minutes before
     * lastTime. With PER_COUNT or more rows in that window, checkShowTime looks at the flagTime of
     * the last PER_COUNT rows.
     */
    public static final int PER_COUNT = 8;

    /**
     * If getDao throws, the error is only printed and dao is not assigned here, so later calls
     * through dao cannot work.
     */
    private MessageDao() {
        try {
            dao = ChatImpl.getSqliteHelper().getDao(MessageTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same instance after the first call, so the DAO lookup in the constructor runs
     * once.
     */
    public static MessageDao getInstance() {
        if (mMessageDao == null) {
            mMessageDao = new MessageDao();
        }
        return mMessageDao;
    }

    /**
     * Rows per page for query(uid, oppositeId, page), the paged queryBean and queryPageTotal.
     */
    private static final int PAGESIZE = 10;

    /**
     * createIfNotExists looks the row up by its id and returns the stored row if one exists,
     * otherwise it inserts the argument. Either way the returned row's id is the result, or 0 if
     * an SQLException is thrown.
     */
    public int insert(MessageTable message) {
        int insertId = 0;

        try {
            MessageTable insertedMessage = (MessageTable) dao.createIfNotExists(message);
            insertId = insertedMessage.getId();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return insertId;
    }

    /**
     * Returns every message row, or null if the query throws.
     */
    @Override
    public List<MessageTable> query() {
        List<MessageTable> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches both directions of the conversation between the two ids, newest first by time. Page
     * 3 gives offset 20, which is rows 21 to 30. Returns null on any exception.
     */
    public List<MessageTable> query(String uid, String oppositeId, int page) {
        List<MessageTable> list = null;
        QueryBuilder<MessageTable, Integer> qb = dao.queryBuilder();
        try {
            Where<MessageTable, Integer> w = qb.where();
            w.or(w.and(w.eq("fromId", uid), w.eq("toId", oppositeId)),
                    w.and(w.eq("fromId", oppositeId), w.eq("toId", uid)));
            qb.setWhere(w);
            qb.limit((long) PAGESIZE);
            // Casting PAGESIZE to long before multiplying keeps the offset arithmetic in long.
            qb.offset((page - 1) * (long) PAGESIZE);
            qb.orderBy("time", false);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * First row whose msgId equals the argument, found through the inherited map-based lookup.
     */
    public MessageTable query(String msgId) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("msgId", msgId);
        return (MessageTable) queryForFirst(where);
    }

    /**
     * Sets status to sentType on every message in either direction between the two ids whose
     * status currently equals type. Returns the number of rows changed, or 0 on error.
     */
    public int update(String formId, String toId, int type, int sentType) {
        int count = 0;
        UpdateBuilder<MessageTable, Integer> ub = dao.updateBuilder();
        try {
            Where<MessageTable, Integer> where = ub.where();
            where.or(where.and(where.eq("fromId", formId), where.eq("toId", toId), where.eq("status", type)), where.and(where.eq("fromId", toId), where.eq("toId", formId), where.eq("status", type)));
            ub.updateColumnValue("status", sentType);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * True only when exactly one row with this id was removed.
     */
    @Override
    public boolean delete(int id) {
        try {
            int delId = dao.deleteById(id);
            if (delId == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes the messages in both directions between the two ids that have the given sessionType
     * and returns how many were removed.
     */
    public int delete(String fromId, String toId, int sessionType) {
        int i = 0;
        try {
            DeleteBuilder<MessageTable, Integer> db = dao.deleteBuilder();
            Where<MessageTable, Integer> w = db.where();
            w.or(w.and(w.eq("fromId", fromId), w.eq("toId", toId), w.eq("sessionType", sessionType)), w.and(w.eq("fromId", toId), w.eq("toId", fromId), w.eq("sessionType", sessionType)));
            db.setWhere(w);
            i = db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }


    /**
     * Removes every message for this uid and session id through the inherited map delete.
     * SessionDao.delete calls it after removing the session row.
     */
    public void delete(String uid, int sessionId) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("sessionId", sessionId);
        super.delete(where);
    }

    /**
     * Each map entry becomes one column assignment on the row with this id. A null or empty map
     * returns false before any database work. True only if exactly one row changed.
     */
    @Override
    public boolean update(Map<String, Object> update, int id) {
        UpdateBuilder<MessageTable, Integer> ub = dao.updateBuilder();
        if (update == null || update.isEmpty())
            return false;
        try {
            Iterator<Map.Entry<String, Object>> iter = update.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                ub.updateColumnValue(key, val);
            }

            Where<MessageTable, Integer> mWhere = ub.where();
            mWhere.eq("id", id);
            ub.setWhere(mWhere);
            int upId = ub.update();
            if (upId == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 分页获取消息
     *
     * @param uId
     * @param sessionId
     * @param pageIndex
     * @return
     */
    public List<Message> queryBean(String uId, int sessionId, long pageIndex) {
        // The inner join keeps a message only if its fromId has a member-info row with memberType
        // 0, so other messages are left out of the page. Results run oldest first; sessionId is an
        // int and is appended unquoted.
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT DISTINCT ");
        sb.append(" message.id AS id,message.uid AS uid,info.nick AS nick,info.avator AS avator, ");
        sb.append(" message.sessionId AS sessionId,message.fromId AS fromId,message.toId AS toId, ");
        sb.append(" message.sessionType AS sessionType,message.content AS content,message.contentType AS contentType, ");
        sb.append(" message.time AS time,message.status AS status,message.msgId as msgId, ");
        sb.append(" message.forwarding AS forwarding,message.flagTime AS flagTime,message.serverTime AS serverTime");
        sb.append(" FROM user_message AS message JOIN  ");
        sb.append(" (SELECT DISTINCT message.fromid AS fromId,info.memberId AS memberId, ");
        sb.append(" info.icon AS avator,info.name AS nick FROM user_member_info info ");
        sb.append(" JOIN user_message message ON info.memberId = message.fromId ");
        sb.append(" where info.memberType = 0 ) ");
        sb.append(" AS info ON message.fromId = info.fromId");
        // escapeLiteral doubles single quotes, so o'b becomes o''b and the uid stays inside one
        // quoted literal.
        sb.append(" where message.uid='" + escapeLiteral(uId) + "' and message.sessionId =" + sessionId);
        sb.append(" order by time asc ");
        sb.append(" limit " + PAGESIZE);
        // pageIndex 1 gives offset 0 and pageIndex 3 gives offset 20.
        sb.append(" offset " + String.valueOf((pageIndex - 1) * PAGESIZE));

        return queryMultiTable(sb.toString(), Message.class);
    }

    /**
     * Same join as the paged queryBean, narrowed to one message id. Returns null if the id is
     * missing, has an excluded content type, or its sender has no memberType 0 info row.
     */
    public Message queryBean(String uId, int messageId) {
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT DISTINCT ");
        sb.append(" message.id AS id,message.uid AS uid,info.nick AS nick,info.avator AS avator, ");
        sb.append(" message.sessionId AS sessionId,message.fromId AS fromId,message.toId AS toId, ");
        sb.append(" message.sessionType AS sessionType,message.content AS content,message.contentType AS contentType, ");
        sb.append(" message.time AS time,message.status AS status,message.msgId as msgId, ");
        sb.append(" message.forwarding AS forwarding,message.flagTime AS flagTime,message.serverTime AS serverTime");
        sb.append(" FROM user_message AS message JOIN  ");
        sb.append(" (SELECT DISTINCT message.fromid AS fromId,info.memberId AS memberId, ");
        sb.append(" info.icon AS avator,info.name AS nick FROM user_member_info info ");
        sb.append(" JOIN user_message message ON info.memberId = message.fromId ");
        sb.append(" where info.memberType = 0 ) ");
        sb.append(" AS info ON message.fromId = info.fromId");
        sb.append(" where message.uid='" + escapeLiteral(uId) + "' and message.id =" + messageId);
        // 排除这两种内容类型的消息
        sb.append(" and message.contentType !=1317");
        sb.append(" and message.contentType !=1308");
        List<Message> list = queryMultiTable(sb.toString(), Message.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 获取某个session的消息的总共分页数
     *
     * @param uId
     * @param sessionId
     * @return
     */
    public long queryPageTotal(String uId, int sessionId) {
        QueryBuilder<MessageTable, Integer> queryBuilder = dao.queryBuilder();
        Where<MessageTable, Integer> aWhere = queryBuilder.where();
        long oldTotalCount = 0;
        try {
            oldTotalCount = aWhere.and(
                    aWhere.eq("uid", uId), aWhere.eq("sessionId", sessionId)).countOf();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        // Rounds the row count up to whole pages. 25 rows give 2 remainder 5, so 3 pages; 20 rows
        // give exactly 2; 0 rows give 0, replacing the initial 1. A failed count also yields 0.
        long newTotalCount = 1;
        long count = oldTotalCount / PAGESIZE;
        long more = oldTotalCount % PAGESIZE;
        if (more > 0) {
            newTotalCount = count + 1;
        } else {
            newTotalCount = count;
        }

        return newTotalCount;
    }


    /**
     * Updates the row matching the object's id and returns the affected row count, or 0 on error.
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
     * 添加提示类消息
     *
     * @param uid
     * @param sessionType
     * @param fromId
     * @param toId
     * @param content
     */
    public void addTips(String uid, int sessionType, String fromId, String toId, String content) {
        // Builds a tip message stamped with the current time, status 2 and content type 1304. No
        // sessionId is set here. The id returned by insert is discarded.
        MessageTable messageTable = new MessageTable();
        messageTable.setUid(uid);
        messageTable.setSessionType(sessionType);
        messageTable.setFromId(fromId);
        messageTable.setToId(toId);
        messageTable.setContent(content);
        messageTable.setTime(System.currentTimeMillis());
        messageTable.setStatus(2);
        messageTable.setContentType(1304);
        getInstance().insert(messageTable);
    }

    /**
     * 是不是最近对话
     *
     * @param sessionId
     * @return
     */
    public int isNewSession(int sessionId) {
        // Returns 1327 when SessionDao has no session row with this id and 1328 when one exists.
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("id", sessionId);
        SessionTable sessionTable = (SessionTable) SessionDao.getInstance().queryForFirst(where);
        if (sessionTable == null) {
            return 1327;
        }
        return 1328;
    }

    /**
     * 判断是否要显示消息时间
     *
     * @param uid
     * @param sessionId
     * @param lastTime
     * @return
     */
    public int checkShowTime(String uid, int sessionId, long lastTime) {
        dao.queryBuilder();

        boolean isFlagTime = false;
        int showState = 0;
        // For lastTime 10:05:00 the window runs from 10:02:00 to 10:05:00. MaxTimeUnShowMsg holds
        // the earlier bound and MinTimeUnShowMsg the later one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastTime);
        calendar.add(Calendar.MINUTE, PER_MINUTE);//减三分钟
        long MinTimeUnShowMsg = lastTime;
        long MaxTimeUnShowMsg = calendar.getTimeInMillis();
        List<MessageTable> list = null;
        QueryBuilder<MessageTable, Integer> qb = dao.queryBuilder();
        try {
            Where<MessageTable, Integer> w = qb.where();
            // 确认区间
            w.and(w.eq("uid", uid), w.eq("sessionId", sessionId),
                    w.ge("time", MaxTimeUnShowMsg), w.le("time", MinTimeUnShowMsg));
            qb.setWhere(w);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 when the query failed or found no rows. It returns 0 for 1 to 7 rows. With 8
        // or more rows it returns 0 if any of the last eight has flagTime 1, otherwise 1.
        if (list == null) {
            showState = 1;
        } else if (list.size() == 0) {
            showState = 1;
        }
        // 不足 PER_COUNT 条
        else if (list.size() < PER_COUNT) {
            showState = 0;
        }
        // 不少于 PER_COUNT 条
        else if (list.size() >= PER_COUNT) {
            // With 10 rows, i is 2 and the loop checks indices 9 down to 2, which is eight rows.
            // The query sets no order, so "last" means the order the database returned.
            int i = list.size() - PER_COUNT;
            for (int m = list.size() - 1; m >= i; m--) {
                MessageTable messageTable = list.get(m);
                if (messageTable.getFlagTime() == 1) {
                    isFlagTime = true;
                }
            }
            if (isFlagTime) {
                showState = 0;
            } else {
                showState = 1;
            }
        }

        return showState;
    }

    /**
     * Only selects rows in this account's session with content type 1305, 1306 or 1317; nothing is
     * deleted here. Returns null on error.
     */
    public List<MessageTable> getDelList(String account, int sessionId) {
        // 删除图片、语音消息
        int picture = 1305;
        int voice = 1306;
        int newNotice = 1317;
        List<MessageTable> list = null;
        QueryBuilder<MessageTable, Integer> qb = dao.queryBuilder();
        try {
            Where<MessageTable, Integer> w = qb.where();
            w.and(w.in("contentType", picture, voice, newNotice),
                    w.eq("uid", account), w.eq("sessionId", sessionId));
            qb.setWhere(w);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Doubles each single quote so the value stays one SQL string literal. Null is returned as is,
     * and concatenating it produces the text null inside the quotes.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
