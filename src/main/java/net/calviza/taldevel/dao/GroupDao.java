package net.calviza.taldevel.dao;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.calviza.taldevel.bean.GroupId;
import net.calviza.taldevel.bean.GroupInfo;
import net.calviza.taldevel.bean.GroupSearchMember;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.SyncGroupTable;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MemberSettingTable;
import net.calviza.taldevel.db.TagTable;
import net.calviza.taldevel.utils.Tools;

/**
 * 群表
 */
public class GroupDao extends BaseDao {
    private static GroupDao mGroupDao = null;
    private GroupDao() {
        dao = daoHelper.getBaseDao(GroupTable.class, daoHelper.groupDao);
    }

    public static GroupDao getInstance() {
        if(mGroupDao == null) {
            mGroupDao = new GroupDao();
        }
        return mGroupDao;
    }

    private static String sqlLiteral(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }



    /**
     * 插入一条群信息
     * @param groupTable
     * @return 插入成功 1 other 0
     */
    public int insert(GroupTable groupTable) {
        if (groupTable != null) {
            try {
                // The primary key is always rebuilt before insert, overwriting any key the caller
                // set. For uid "7" and group "42" it is "7_42".
                groupTable.setPrimaryKey(groupTable.getUid() + "_"
                        + groupTable.getGroupId());
                String primaryKey = super.insert(groupTable, false);
                // Success means the base insert returned a non-empty key. Any exception is
                // swallowed and reported as 0.
                if (!Tools.isEmpty(primaryKey)) {
                    return 1;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 插入一条群信息
     * @param groupTable
     * @return 插入成功primarykey
     */
    public String insert(GroupTable groupTable, boolean isPrimaryKey) {
        if (groupTable != null) {
            try {
                groupTable.setPrimaryKey(groupTable.getUid() + "_"
                        + groupTable.getGroupId());
                // Returns whatever key the base insert gives. Any exception yields "".
                String primaryKey = super.insert(groupTable, false);
                   return primaryKey;
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 通过用户id查询群
     * @param uid
     * */
    public List<GroupTable> query(String uid) {
        Map<String,Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        // The argument is a Map, so this calls the inherited map-based query and not this String
        // overload.
        return query(where);
    }

    /**
     * 根据用户uid,群Id查询群对象
     * @param uid
     * @param groupId
     * @return 群对象
     */
    public GroupTable query(String uid, String groupId){
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("groupId", groupId);
        return (GroupTable) super.queryForFirst(where);
    }

    /**
     * 查询群成员列表
     */
    public List<Member> queryGroupMember(String groupId ,String uid){
        // user_member_info is joined twice. memberinfo (memberIdType 0) gives each member's
        // profile, and groupinfo (memberIdType 1) gives the group name. Inner joins drop members
        // with no profile row. They return nothing if the group has no info row. Rows come highest
        // level first.
        StringBuffer sb = new StringBuffer();
        sb.append(" select DISTINCT ");
        sb.append(" groups.creatorid as  creatorId,");
        sb.append(" member.memberid as memberId ,");
        sb.append(" member.groupid as groupId ,");
        sb.append(" member.level as level ,");
        sb.append(" memberinfo.icon as avator,");
        sb.append(" member.nickname as nick, ");
        sb.append(" memberinfo.type as memberType, ");
        sb.append(" memberinfo.platform as memberPlatform, ");
        sb.append(" groupinfo.name as groupNick ");
        sb.append(" from user_group groups ");
        sb.append(" join user_group_member member on member.groupid = groups.groupid  ");
        sb.append(" join user_member_info memberinfo on member.memberid = memberinfo.memberid  ");
        sb.append(" join user_member_info groupinfo on groups.groupid = groupinfo.memberid  ");
        sb.append(" where groups.groupid="+sqlLiteral(groupId));
        sb.append(" and groups.uid ="+sqlLiteral(uid));
        sb.append(" and memberinfo.memberIdType =0");
        sb.append(" and groupinfo.memberIdType =1");
        sb.append(" order by  member.level desc");
        return GroupDao.getInstance().queryMultiTable(sb.toString(), Member.class);

    }


    /**
     * 查询群资料列表
     */
    public List<MemberInfoTable> queryFriendGroupInfoList(String uid){
        // Only groups with state 2717 are listed. A group with no memberIdType 1 info row still
        // yields a row, with every b column null.
        String groupWhereClause = "where a.uid=" + sqlLiteral(uid) + " and a.state=2717";
        String groupSql = "select b.* from user_group as a left join user_member_info as b on (a.groupId=b.memberId and b.memberIdType=1) " + groupWhereClause;
        List<MemberInfoTable> groupInfoList = queryMultiTable(groupSql, MemberInfoTable.class);
        return groupInfoList;
    }



    /**
     * The search returns this uid's groups where a member's name or the group's name contains
     * searchKey. A null searchKey puts the text "null" into both LIKE patterns.
     */
    public List<GroupSearchMember> searchAllGroupMemberInfoList(String uid, String searchKey){
        // quote characters in the search text are doubled so they stay inside the SQL literal
        String escapedKey = searchKey == null ? null : searchKey.replace("'", "''");
        // The three fragments only balance when joined in this order. AwhereClause closes the IN
        // subquery, AwhereName opens the OR group, and AwhereGroupMemberName closes it.
        String AwhereClause = " where g.uid = " + sqlLiteral(uid) + ")";
        String AwhereName = " and (A.name like '%" + escapedKey + "%'";
        String AwhereGroupMemberName = " or allInfo.name like '%" + escapedKey + "%')";
        // The LIKE filter applies to member rows. If the group name matches, group_concat lists
        // all members, joined with ", ". Otherwise it lists only the members whose names match.
        String AgroupMemberSql = " select allinfo.icon AS groupIcon, allInfo.name AS groupName, group_concat(A.name, ', ') AS groupMemberNameS, A.groupid AS groupId from user_member_info allinfo, (select sinfo.name, sinfo.memberId, gmemberinfo.groupid from user_member_info AS sinfo, (select member.memberId, member.groupid from user_group_member member where member.groupId in (select distinct(g.groupid) from user_group as g"
            + AwhereClause + " )as gmemberinfo where sinfo.memberId = gmemberinfo.memberId )as A where allinfo.memberid = A.groupid"
            + AwhereName
            + AwhereGroupMemberName
            + " group by A.groupid";

        List<GroupSearchMember> groupSearchMemberList = queryMultiTable(AgroupMemberSql, GroupSearchMember.class);

        return groupSearchMemberList;
    }

    /**
     * 更新数据库群信息
     */
    public int update(GroupTable groupTable) {
        // Returns the affected row count. It is 0 both when nothing matched and when a
        // SQLException occurs.
        int effectRow = 0;
        try {
            effectRow = dao.update(groupTable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return effectRow;
    }


    /**
     * 通过groupId列表查询groupId
     * @param uid
     * @param groupList
     */
    public List<SyncGroupTable> queryMultiList(String uid, List<GroupId> groupList){
        List<SyncGroupTable> list = null;
        // Returns null, not an empty list, when groupList or uid is empty. This guard also keeps
        // the IN list from being empty.
        if(groupList != null && !groupList.isEmpty() && !Tools.isEmpty(uid)){
            String ids = "";
            for(GroupId groupId : groupList){
                ids += sqlLiteral(groupId.getGroupId()) + ",";
            }

            // Drops the trailing comma, so 'a','b', becomes 'a','b'.
            ids = ids.substring(0, ids.length() - 1);
            String whereClause = "WHERE uid=" + sqlLiteral(uid) + " AND groupId IN(" + ids + ")";
            list = queryMultiTable("SELECT groupId,time FROM user_group " + whereClause, SyncGroupTable.class);
        }
        return list;
    }


    /**
     * Deletes every group of this uid whose primary key is not in groupList, so only the listed
     * groups are kept. Member rows are deleted first because their subquery reads user_group.
     * Deleting the groups first would leave that subquery nothing to match, and the members would
     * stay.
     */
    public void deleteOutTimeGroup(String uid, List<GroupId> groupList){
        if(groupList != null && !groupList.isEmpty() && !Tools.isEmpty(uid)){
            String primaryKeys = "";
            for(GroupId groupId : groupList){
                // The kept keys must match the stored primaryKey column, which insert fills as uid
                // + "_" + groupId.
                String primaryKey = GroupTable.createPrimaryKey(uid,String.valueOf(groupId.getGroupId()));
                primaryKeys += sqlLiteral(primaryKey) + ",";
            }

            primaryKeys = primaryKeys.substring(0, primaryKeys.length() - 1);
            // Member rows are removed by groupId alone, for the groups of this uid that are not
            // kept.
            String memberWhereClause = "(SELECT groupId FROM user_group WHERE uid=" + sqlLiteral(uid) + " AND primaryKey NOT IN(" + primaryKeys + "))";
            String memberDeleteSql = "DELETE FROM user_group_member WHERE groupId IN " + memberWhereClause;
            executeRaw(memberDeleteSql);


            String whereClause = "WHERE uid=" + sqlLiteral(uid) + " AND primaryKey NOT IN(" + primaryKeys + ")";
            executeRaw("DELETE FROM user_group " + whereClause);

        }
    }

    /**
     * 查询群成员数量
     * @param groupId
     * @return
     */
    public int getGroupCount(String groupId){
        // Counts every member row stored for the group. A null result counts as zero.
        int count = 0;
        List<GroupMemberTable> groupMembers = GroupMemberDao.getInstance().query(groupId);
        if(groupMembers != null && groupMembers.size() != 0){
            count = groupMembers.size();
        }
        return count;
    }

    /**
     * Returns null when this uid has no row for the group. Otherwise each extra field is filled
     * only when its lookup finds a row.
     */
    public GroupInfo queryInfo(String groupId, String uid) {
        GroupInfo groupInfo = null;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("groupId", groupId);
        GroupTable groupTable = (GroupTable) getInstance().queryForFirst(params);

        if(groupTable != null){
            groupInfo = GroupInfo.parse(groupTable);
            //查询群成员数量
            groupInfo.setGroupCount(getInstance().getGroupCount(groupId));

            //查询群认证
            List<TagTable> authList = TagDao.getInstance().query(groupTable.getAuth(), 2722);
            if(authList != null && authList.size() > 0){
                groupInfo.setAuth(authList.get(0).getServerId().toString());
                groupInfo.setAuthIcon(authList.get(0).getIcon());
                groupInfo.setAuthName(authList.get(0).getName());
            }

            //查询群标标签名
            List<TagTable> tagList = TagDao.getInstance().query(groupTable.getTag(), 2721);
            if(tagList != null && tagList.size() > 0){
                groupInfo.setTag(tagList.get(0).getServerId().toString());
                groupInfo.setTagIcon(tagList.get(0).getIcon());
                groupInfo.setTagName(tagList.get(0).getName());
            }

            //查询群信息中的是否免打扰
            MemberSettingTable msTable = MemberSettingDao.getInstance().query(uid, groupId, 1);
            if(msTable != null){
                groupInfo.setDisturb(msTable.getDisturb());
            }

            //查询群名称
            MemberInfoTable groupMemberTable = MemberInfoDao.getInstance().query(
                    groupId, 1);
            if(groupMemberTable != null){
                groupInfo.setGroupName(groupMemberTable.getName());
                groupInfo.setAvator(groupMemberTable.getIcon());
                groupInfo.setSign(groupMemberTable.getSign());
            }

            //查询群主名字
            MemberInfoTable creatorTable = MemberInfoDao.getInstance().query(
                    groupInfo.getCreatorId().toString(), 0);
            if(creatorTable != null){
                groupInfo.setCreatorName(creatorTable.getName());
            }
        }
        return groupInfo;
    }

    /**
     * Member rows and the group row are deleted in one transaction, so either both go or neither
     * does. A SQLException is printed and the method returns normally.
     */
    public void deleteGroup(final String memberId, final String groupId){
        final String groupPrimaryKey = GroupTable.createPrimaryKey(memberId, groupId);
        TransactionManager transactionManager = new TransactionManager(daoHelper.getConnectionSource());
        try {
            transactionManager.callInTransaction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Members are removed by groupId only, whichever memberId is passed.
                    GroupMemberDao.getInstance().delAllGroupMember(groupId);
                    GroupDao.getInstance().deleteByPrimaryKey(groupPrimaryKey);
                    return null;
                }
            });
        }catch (SQLException e){
            e.printStackTrace();
        }

    }

    private boolean deleteByPrimaryKey(String primaryKey){
        boolean res = false;
        // An empty key returns false without touching the table.
        if(!Tools.isEmpty(primaryKey)){
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("primaryKey", primaryKey);
            res = super.delete(where);
        }
        return res;
    }

    public GroupTable queryByPrimaryKey(String primaryKey){
        GroupTable groupTable = null;
        try {
            // Looks up by the table's id field. Any exception yields null.
            groupTable = (GroupTable) dao.queryForId(primaryKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        return groupTable;
    }

    /**
     * 查询群成员列表
     */
    public List<Member> queryGroupMember(String groupId ,String uid,int accountType){
        StringBuffer sb = new StringBuffer();
        sb.append(" select DISTINCT ");
        sb.append(" groups.creatorid as  creatorId,");
        sb.append(" member.memberid as memberId ,");
        sb.append(" member.groupid as groupId ,");
        sb.append(" member.level as level ,");
        sb.append(" memberinfo.icon as avator,");
        sb.append(" member.nickname as nick, ");
        sb.append(" memberinfo.platform as memberPlatform, ");
        sb.append(" memberinfo.type as memberType, ");
        sb.append(" memberinfo.mobile as phone, ");
        sb.append(" groupinfo.name as groupNick ");
        sb.append(" from user_group groups ");
        sb.append(" join user_group_member member on member.groupid = groups.groupid  ");
        sb.append(" join user_member_info memberinfo on member.memberid = memberinfo.memberid  ");
        sb.append(" join user_member_info groupinfo on groups.groupid = groupinfo.memberid  ");
        sb.append(" where groups.groupid="+sqlLiteral(groupId));
        sb.append(" and groups.uid ="+sqlLiteral(uid));
        sb.append(" and memberinfo.type ="+accountType);
        sb.append(" and memberinfo.memberIdType =0");
        sb.append(" and groupinfo.memberIdType =1");
        sb.append(" order by  member.level desc");
        return GroupDao.getInstance().queryMultiTable(sb.toString(), Member.class);
    }

    /**
     * 查询群成员列表
     */
    public List<Member> queryGroupMemberNotEqType(String groupId ,String uid,int accountType){
        StringBuffer sb = new StringBuffer();
        sb.append(" select DISTINCT ");
        sb.append(" groups.creatorid as  creatorId,");
        sb.append(" member.memberid as memberId ,");
        sb.append(" member.groupid as groupId ,");
        sb.append(" member.level as level ,");
        sb.append(" memberinfo.icon as avator,");
        sb.append(" member.nickname as nick, ");
        sb.append(" memberinfo.platform as memberPlatform, ");
        sb.append(" memberinfo.type as memberType, ");
        sb.append(" memberinfo.mobile as phone, ");
        sb.append(" groupinfo.name as groupNick ");
        sb.append(" from user_group groups ");
        sb.append(" join user_group_member member on member.groupid = groups.groupid  ");
        sb.append(" join user_member_info memberinfo on member.memberid = memberinfo.memberid  ");
        sb.append(" join user_member_info groupinfo on groups.groupid = groupinfo.memberid  ");
        sb.append(" where groups.groupid="+sqlLiteral(groupId));
        sb.append(" and groups.uid ="+sqlLiteral(uid));
        sb.append(" and memberinfo.type !="+accountType);
        sb.append(" and memberinfo.memberIdType =0");
        sb.append(" and groupinfo.memberIdType =1");
        sb.append(" order by  member.level desc");
        return GroupDao.getInstance().queryMultiTable(sb.toString(), Member.class);
    }
}
