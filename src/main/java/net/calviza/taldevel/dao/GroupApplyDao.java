package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.GroupApplication;
import net.calviza.taldevel.db.GroupApplyTable;

public class GroupApplyDao extends BaseDao{
    private static GroupApplyDao mGroupApplyDao = null;

    private GroupApplyDao(){
        dao = daoHelper.getBaseDao(GroupApplyTable.class, daoHelper.groupApplyDao);
    }

    public static GroupApplyDao getInstance(){
        if(mGroupApplyDao == null){
            mGroupApplyDao = new GroupApplyDao();
        }
        return mGroupApplyDao;
    }

    /**
     * Wraps the value in single quotes and doubles each quote inside it, so O'Neil becomes
     * 'O''Neil'. A null value becomes the text 'null'.
     */
    private static String sqlLiteral(Object value){
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * 根据uid,groupId,applicantId查询表
     * @param uid
     * @param groupId
     * @param applicantId
     * @return
     */
    public GroupApplyTable queryGroupApply(String uid, String groupId, String applicantId){
        Map<String,Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("groupId", groupId);
        where.put("applicantId", applicantId);
        return (GroupApplyTable) super.queryForFirst(where);
    }

    /**
     * 查询群申请列表
     * @param uid
     * @return
     */
    public List<GroupApplication> queryGroupApplicationList(String uid){
        String groupWhereClause = "where a.uid=" + sqlLiteral(uid);
        // The left joins keep each application even with no matching user_member_info row, and
        // then the group or applicant columns are null. Group info matches memberIdType 1 and
        // applicant info matches memberIdType 0.
        String groupSql = "select a.uid, a.groupId, a.status, a.applicantId, b.icon as groupIcon, b.name as groupName, c.name as applicantNick, c.icon as applicantIcon from user_group_apply as a left join user_member_info as b on (a.groupId=b.memberId and b.memberIdType=1) left join user_member_info as c on (a.applicantId=c.memberId and c.memberIdType=0) " + groupWhereClause;

        List<GroupApplication> groupApplicationList = queryMultiTable(groupSql, GroupApplication.class);

        return groupApplicationList;
    }

    /**
     * 是否有未读的申请
     * @param uid
     * @return
     */
    public boolean isHasUnread(String uid){
        boolean has = false;
        Map<String,Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("readMark", 0);
        // Any one unread row is enough to answer true.
        GroupApplyTable result = (GroupApplyTable) super.queryForFirst(where);
        if(result != null){
            has = true;
        }
        return has;
    }

    /**
     * 群未读申请数
     * @param uid
     * @return
     */
    public int getUnreadCount(String uid){
        int count = 0;
        Map<String,Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("readMark", 0);
        // The count is the size of the full list of unread rows. A null result counts as zero.
        List<GroupApplyTable > result = super.query(where);
        if(result != null){
            count = result.size();
        }
        return count;
    }

    /**
     * 将用户的申请消息标记成已读
     * @param uid
     */
    public void markAllHasReaded(String uid){
        // Only this uid's rows that are still unread (readMark 0) are set to 1.
        Map<String, Object> set = new HashMap<String, Object>();
        set.put("readMark", 1);
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("readMark", 0);
        super.update(set, where);
    }

    /**
     * True whenever dao.update throws no SQLException, even if no row matched.
     */
    public boolean update(GroupApplyTable groupApply){
        boolean res = false;
        try {
            dao.update(groupApply);
            res = true;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return res;
    }

}
