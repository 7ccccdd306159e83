package net.calviza.taldevel.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.calviza.taldevel.bean.AccountMember;
import net.calviza.taldevel.bean.GroupMember;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

/**
 * 群成员信息类
 */
public class GroupMemberDao extends BaseDao {
    private static GroupMemberDao mGroupMemberDao = null;

    private GroupMemberDao(){
        dao = daoHelper.getBaseDao(GroupMemberTable.class, daoHelper.groupMemberDao);
    }

    public static GroupMemberDao getInstance(){
        if(mGroupMemberDao == null){
            mGroupMemberDao = new GroupMemberDao();
        }
        return mGroupMemberDao;
    }

    private static String sqlLiteral(Object value){
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * 插入一条群信息
     * @param gmTable
     * @return 插入成功 1 other 0
     */
    public int insert(GroupMemberTable gmTable) {
        if (gmTable != null) {
            try {
                // The primary key is always rebuilt as memberId + "_" + groupId before insert.
                // Member "9" in group "42" gives "9_42".
                gmTable.setPrimaryKey(gmTable.getMemberId() + "_"
                        + gmTable.getGroupId());
                String primaryKey = super.insert(gmTable, false);
                if (!Tools.isEmpty(primaryKey)) {
                    return 1;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 插入一条群成员信息
     *
     * @param gmTable
     * @param isReplace
     * @return
     */
    public String insert(GroupMemberTable gmTable, boolean isReplace) {
        if (gmTable != null) {
            try {
                gmTable.setPrimaryKey(gmTable.getMemberId() + "_"
                        + gmTable.getGroupId());
                String primaryKey = super.insert(gmTable, isReplace);
                    return primaryKey;
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 通过群id查询群成员
     * @param groupId
     * @return
     */
    public List<GroupMemberTable> query(String groupId){
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("groupId", groupId);
        return super.query(where);
    }


    /**
     * 查询群成员信息
     * @param groupId
     * @return
     */
    public List<GroupMember> queryGroupMemberInfo(String groupId){
        // Only level-0 members are returned. The left join keeps members with no profile row,
        // leaving name and icon null.
        String whereClause = "where a.groupId=" + sqlLiteral(groupId) + " and a.level=0";
        String sql = "select a.*,b.name as name,b.icon as icon from user_group_member as a left join user_member_info as b on a.memberId=b.memberId " + whereClause;
        return queryMultiTable(sql, GroupMember.class);
    }

    /**
     * 根据成员id删除成员
     * @param memberId
     * @return
     */
    public boolean delete(String groupId, String memberId){
        boolean res = false;
        // An empty memberId deletes nothing and returns false. groupId is not checked.
        if(!Tools.isEmpty(memberId)){
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("memberId", memberId);
            where.put("groupId", groupId);
            res = super.delete(where);
        }
        return res;
    }

    /**
     * 根据主键删除成员信息
     * @param primaryKey
     * @return
     */
    public boolean deleteByPrimaryKey(String primaryKey){
        boolean res = false;
        if(!Tools.isEmpty(primaryKey)){
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("primaryKey", primaryKey);
            res = super.delete(where);
        }
        return res;
    }

    /**
     * 查询群成员信息
     * @param groupId
     * @param memberId
     * @return
     */
    public GroupMemberTable queryGroupMemberInfo( String groupId ,String memberId){
        // If the query throws, this empty object is returned instead of null. If no row matches,
        // queryForFirst replaces it with null.
        GroupMemberTable gmTable = new GroupMemberTable();
        QueryBuilder<GroupMemberTable, String> qb = dao.queryBuilder();
        Where<GroupMemberTable, String> where = qb.where();
        try {
            where.and(where.eq("groupId", groupId), where.eq("memberId", memberId));
            qb.setWhere(where);
            gmTable = qb.queryForFirst();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return gmTable;
    }

    /**
     * 根据主键查询群成员信息
     * @param primaryKey
     * @return
     */
    public GroupMemberTable queryByPrimaryKey(String primaryKey){
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("primaryKey", primaryKey);
        return (GroupMemberTable) super.queryForFirst(where);
    }

    /**
     * 获取成员权限等级
     * @param memberId
     * @param groupId
     * @return
     */
    public int getMemberLevel(String memberId ,String groupId){
        // A missing membership row yields 0, the same value as a level-0 member.
        int level = 0;

        Map<String, Object> where = new HashMap<String, Object>();
        where.put("memberId", memberId);
        where.put("groupId", groupId);
        GroupMemberTable groupMemberTable = (GroupMemberTable) getInstance().queryForFirst(where);
        if(groupMemberTable != null){
            level = groupMemberTable.getLevel();
        }
        return level;
    }


    /**
     * 根据groupId删除所有群成员
     */
    public void delAllGroupMember(String groupId){
        // Removes every member row carrying this groupId.
        HashMap<String,Object> where = new HashMap<String, Object>();
        where.put("groupId",groupId);
        super.delete(where);
    }


    /**
     * 查询成员list
     * @param groupId
     * @param idList
     * @return
     */
    public List<AccountMember> queryMemberInfo(String groupId, List<String> idList){
        List<AccountMember> list = null;
        // Returns null when idList or groupId is empty. The guard also keeps the IN list from
        // being empty.
        if(idList != null && !idList.isEmpty() && !Tools.isEmpty(groupId)){
            String ids = "";
            for (String id : idList){
                ids += sqlLiteral(id) + ",";
            }
            // Drops the trailing comma left by the loop.
            ids = ids.substring(0, ids.length() - 1);
            String whereClause = " WHERE a.groupId=" + sqlLiteral(groupId) + " AND a.memberId IN(" + ids + ")";
            String sql = "SELECT a.memberId AS memberId,a.groupId AS groupId," +
                    "a.level AS level,b.name AS nickname,b.icon AS icon " +
                    "FROM user_group_member AS a LEFT JOIN user_member_info AS b ON a.memberId=b.memberId AND b.memberIdType=0" + whereClause;
            list = queryMultiTable(sql, AccountMember.class);

        }
        return list;
    }

    /**
     * 群成员数据库批量删除
     * @param list
     */
    public void deleteBatch(final List<GroupMemberTable> list){
        // Inside one transaction, each entry deletes that group's member rows with syncTime before
        // the entry's syncTime. Rows stamped at or after it remain. Any failure rolls back every
        // delete in the batch.
        if(list != null && !list.isEmpty()){
            Debuger.logI("lqy", "批量删除开始");
            try {
                TransactionManager.callInTransaction(daoHelper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Several entries for the same group each apply their own cutoff, so the
                        // latest cutoff decides what survives.
                        for(GroupMemberTable table : list){
                            String whereClause = "groupId=" + sqlLiteral(table.getGroupId()) + " AND ";
                            whereClause += "syncTime <" + sqlLiteral(table.getSyncTime());
                            executeRaw("DELETE FROM user_group_member WHERE " + whereClause);
                        }
                        return null;
                    }
                });
            }catch (SQLException e){
                Debuger.logI("lqy", "批量删除异常");
                e.printStackTrace();
            }
            Debuger.logI("lqy", "批量删除结束");
        }
    }


}
