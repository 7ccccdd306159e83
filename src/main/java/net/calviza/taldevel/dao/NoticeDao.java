/*
 * Singleton data access for notice rows. Reads left-join the creator's member info of memberIdType
 * 0 to add userIcon and userName. The rest covers inserts, offset-based paging, lookup by
 * noticeId, whole-row updates and a bulk status change.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.Notice;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.utils.Tools;

public class NoticeDao extends BaseDao {

    private static NoticeDao mNoticeDao = null;

    private NoticeDao() {
        dao = daoHelper.getBaseDao(NoticeTable.class, daoHelper.noticeDao);
    }

    public static NoticeDao getInstance() {
        if (mNoticeDao == null) {
            mNoticeDao = new NoticeDao();
        }
        return mNoticeDao;
    }

    /**
     * Returns 1 when BaseDao.insert gives back a non-empty key. A null table or any exception
     * gives 0, and the exception is not logged.
     */
    public int insert(NoticeTable table) {
        int i = 0;
        if (table != null) {
            try {
                String primaryKey = super.insert(table, false);
                if (!Tools.isEmpty(primaryKey)) {
                    i = 1;
                }
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * Returns every notice with its creator's icon and name. There is no ORDER BY, so rows arrive
     * in the database's own order.
     */
    public List<Notice> queryAll() {

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("a.*,");
        sb.append("b.icon AS userIcon,b.name AS userName ");
        sb.append("FROM ");
        sb.append("user_notice AS a LEFT JOIN "
                + "user_member_info"
                + " AS b ON (a."
                + "createId"
                + "=b."
                + "memberId"
                + " AND b.memberIdType="
                + 0
                + ")");

        List<Notice> list = super.queryMultiTable(
                sb.toString(), Notice.class);
        return list;
    }

    /**
     * A page below 1 is treated as 1. Page 3 yields "LIMIT 20,10", meaning skip 20 rows and take
     * 10. There is no ORDER BY, so which rows fall on a page is not fixed by this query.
     */
    public List<Notice> queryPage(int page) {
        int pageSize = 10;
        page = page < 1 ? 1 : page;
        int offset = (page - 1) * pageSize;
        StringBuilder sb = new StringBuilder();
        sb.append("LIMIT ").append(offset).append(",").append(pageSize);

        List<Notice> list = super.queryMultiTable(
                "SELECT "
                        + "a.*,b.icon AS userIcon,b.name AS userName "
                        + "FROM user_notice AS a LEFT JOIN user_member_info AS b ON "
                        + "(a.createId=b.memberId AND b.memberIdType=0) " + sb,
                Notice.class);
        return list;
    }

    /**
     * First notice row whose noticeId matches.
     */
    public NoticeTable query(String noticeId) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("noticeId", noticeId);
        return (NoticeTable) super.queryForFirst(where);
    }

    /**
     * Updates by the row's id. Returns rows changed, or 0 on SQLException.
     */
    public int update(NoticeTable table) {
        int effectRow = 0;
        try {
            effectRow = dao.update(table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return effectRow;
    }

    /**
     * Rewrites status 1340 to 1338 on every matching row. There is no uid or notice filter.
     */
    public void markPublishingAsUnpublished() {
        Map<String, Object> update = new HashMap<String, Object>();
        update.put("status",
                1338);

        Map<String, Object> where = new HashMap<String, Object>();
        where.put("status",
                1340);

        update(update, where);
    }
}
