/*
 * Stores per-user conversation sessions and looks them up by uid, oppositeId and sessionType,
 * through a lazily created singleton over the SessionTable ORMLite DAO. insert(table) first trims
 * the table with queryMaxNum, then skips rows that already match. List, search and single-session
 * reads use getMultiSql, a raw left join with member info that adds icon and nickname, and append
 * their own filters after it. Deleting a session also deletes its messages through MessageDao.
 * Errors are printed and turned into 0, null or no effect.
 */
package net.calviza.chat.db.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.chat.bean.Session;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.core.ljdb.BaseDao;

public class SessionDao extends BaseDao {


    /**
     * Singleton instance. It is public, so other code can read or replace it directly.
     */
    public static SessionDao mSessionDao = null;

    private SessionDao() {
        try {
            dao = ChatImpl.getSqliteHelper().getDao(SessionTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static SessionDao getInstance() {

        if (mSessionDao == null) {
            mSessionDao = new SessionDao();
        }
        return mSessionDao;
    }

    /**
     * Returns the inherited insert's result when no session matches uid, oppositeId and
     * sessionType, and 0 for a match or a null table. Trimming runs before the duplicate check, so
     * a skipped insert can still delete rows.
     */
    public int insert(SessionTable table) {
        if (table != null) {
            queryMaxNum();
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("uid", table.getUid());
            where.put("oppositeId", table.getOppositeId());
            where.put("sessionType", table.getSessionType());
            SessionTable sessionTable = (SessionTable) super.queryForFirst(where);
            if (sessionTable == null) {
                return super.insert(table);
            }
        }
        return 0;
    }

    /**
     * Inserts or updates by id through createOrUpdate, whatever isPrimaryKey is.
     */
    public void insert(SessionTable table, boolean isPrimaryKey) {
        try {
            dao.createOrUpdate(table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Above 1000 rows, deletes the first 200 rows in queryForAll order, so 1001 rows become 801.
     * queryForAll sets no order, so which rows go depends on the order the database returns.
     */
    private void queryMaxNum() {
        try {
            long totalNum = dao.countOf();
            if (totalNum > 1000) {
                List<SessionTable> list = dao.queryForAll();
                List<Integer> delList = new ArrayList<Integer>();
                if (list != null && (!list.isEmpty())) {
                    for (int i = 0; i < 200; i++) {
                        SessionTable sessionTable = list.get(i);
                        delList.add(sessionTable.getId());
                    }
                    dao.deleteIds(delList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The appended filter begins with AND and follows the trailing space of getMultiSql's where
     * clause. Pinned sessions (top) come first, then newest topTime, then lowest id.
     */
    public List<Session> queryAll(String uid) {
        String sql = getMultiSql();
        sql += "AND a.uid='" + escapeLiteral(uid) + "' ORDER BY a.top DESC,a.topTime DESC,a.id ASC";

        return this.queryMultiTable(sql, Session.class);
    }

    /**
     * sessionType is unqualified here and is compared as an unquoted int.
     */
    public List<Session> queryAll(String uid, int sessionType) {
        String sql = getMultiSql();
        sql += " and sessionType =" + sessionType + " AND a.uid='" + escapeLiteral(uid) + "' ORDER BY a.top DESC,a.topTime DESC,a.id ASC";
        return this.queryMultiTable(sql, Session.class);
    }

    /**
     * The LIKE pattern has % on both sides, so any name containing the keyword matches; % or _
     * inside the keyword still act as LIKE wildcards.
     */
    public List<Session> querySearch(String uid, String nickname) {
        String sql = getMultiSql();
        // 转义单引号，避免搜索词破坏SQL语句
        String keyword = escapeLiteral(nickname);
        sql += "AND a.uid='" + escapeLiteral(uid) + "' AND b.name LIKE '%" + keyword + "%' ORDER BY a.top DESC,a.topTime DESC,a.id ASC";
        return this.queryMultiTable(sql, Session.class);
    }

    /**
     * Ten sessions per page for this uid, newest time first. Page 2 gives offset 10. Returns null
     * on error.
     */
    public List<SessionTable> query(String uid, int page) {
        List<SessionTable> list = null;
        QueryBuilder<SessionTable, Integer> qb = dao.queryBuilder();
        try {
            Where<SessionTable, Integer> w = qb.where();
            w.eq("uid", uid);
            qb.setWhere(w);
            qb.limit(10L);
            qb.offset((page - 1) * 10L);
            qb.orderBy("time", false);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public SessionTable query(int id) {
        SessionTable sessionTable = null;
        QueryBuilder<SessionTable, Integer> qb = dao.queryBuilder();
        try {
            Where<SessionTable, Integer> w = qb.where();
            w.eq("id", id);
            qb.setWhere(w);
            sessionTable = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sessionTable;
    }

    /**
     * Reads one session through the join, so it returns null when the id is missing or the row
     * fails the blank name and content filter.
     */
    public Session querySession(int id) {
        Session session = null;
        String sql = getMultiSql();
        sql += "AND a.id=" + id + " ORDER BY a.topTime DESC";
        List<Session> list = this.queryMultiTable(sql, Session.class);
        if (list != null && (!list.isEmpty()) && list.size() > 0) {
            session = list.get(0);
        }
        return session;
    }

    /**
     * The left join matches on both oppositeId and memberType, so sessions without member info
     * keep null icon and nickname. Because trim of a null name compares as null, such sessions
     * pass only when their content is non-blank.
     */
    private String getMultiSql() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("SELECT a.*,b.icon AS icon,b.name AS nickname FROM ");
        strBuilder.append("user_session AS a LEFT JOIN user_member_info AS b ON (a.oppositeId=b.memberId AND a.memberType=b.memberType) ");
        strBuilder.append("where (trim(b.name) !='' OR trim(a.content) !='') ");
        return strBuilder.toString();
    }

    /**
     * Same lookup as exist: the first session matching all three keys, or null.
     */
    public SessionTable query(String uid, String oppositeId, int sessionType) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("oppositeId", oppositeId);
        where.put("sessionType", sessionType);
        return (SessionTable) super.queryForFirst(where);
    }

    public void update(SessionTable sessionTable) {
        try {
            dao.update(sessionTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages are deleted only when the inherited delete reports success. The session id is used
     * as the messages' sessionId.
     */
    public void delete(String uid, int id) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("id", id);
        boolean isDelete = super.delete(where);
        if (isDelete) {
            MessageDao messageDao = MessageDao.getInstance();
            messageDao.delete(uid, id);
        }
    }

    public SessionTable exist(String uid, String oppositeId, int sessionType) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("oppositeId", oppositeId);
        where.put("sessionType", sessionType);
        return (SessionTable) super.queryForFirst(where);
    }

    /**
     * The uid is bound as a query parameter. SUM over no rows gives NULL, so item[0] is null and
     * the total stays 0; a parse failure also leaves 0.
     */
    public int getMarkNumTotal(String uid) {
        int total = 0;
        String sql = "select sum(markNum) as markTotal from user_session where uid=?";
        try {
            GenericRawResults<String[]> result = dao.queryRaw(sql, uid);
            if (result != null) {
                String[] item = result.getFirstResult();

                if (item != null && item[0] != null) {
                    total = Integer.parseInt(item[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Counts this user's sessions whose topCancelTime is later than the given value. The time is a
     * long appended directly into the SQL.
     */
    public int getTopCancelIndex(String uid, long topCalcelTime) {
        int index = 0;
        String sql = "select count(id) as total from user_session where uid=?"
                + " and topCancelTime > " + topCalcelTime;
        try {
            GenericRawResults<String[]> result = dao.queryRaw(sql, uid);
            if (result != null) {
                index = Integer.parseInt(result.getFirstResult()[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Counts this user's sessions whose markNum is not 0.
     */
    public int getSessionTotal(String uid) {
        int total = 0;
        QueryBuilder<SessionTable, Integer> qb = dao.queryBuilder();
        try {
            Where<SessionTable, Integer> w = qb.where().eq("uid", uid).and().ne("markNum", 0);
            qb.setWhere(w);
            total = (int) qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * 更新会话的可发送状态
     *
     * @param uId
     * @param oppositeId
     * @param sessionType
     * @param canSend
     */
    public void updateSessionStatus(String uId, String oppositeId, int sessionType, int canSend) {
        HashMap<String, Object> update = new HashMap<String, Object>();
        HashMap<String, Object> where = new HashMap<String, Object>();
        update.put("canSend", canSend);
        where.put("uid", uId);
        where.put("oppositeId", oppositeId);
        where.put("sessionType", sessionType);
        getInstance().update(update, where);
    }

    public void createOrUpdate(SessionTable sessionTable) {
        try {
            dao.createOrUpdate(sessionTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles single quotes so values stay inside one quoted SQL literal; null passes through
     * unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
