/*
 * Singleton data access for friend requests, keyed in practice by uid plus newFriendId. Display
 * reads left-join member info of memberIdType 0 to add icon, name and signature. insert(NewFriend)
 * upserts the request row and then upserts the requester's member info. Read state uses readMark 0
 * for unread and 1 for read.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.NewFriend;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.NewFriendTable;
import net.calviza.taldevel.utils.Debuger;

public class NewFriendDao extends BaseDao {
    private static NewFriendDao mNewFriendDao = null;

    private NewFriendDao() {
        dao = daoHelper.getBaseDao(NewFriendTable.class, daoHelper.newFriendDao);
    }

    public static NewFriendDao getInstance() {

        if (mNewFriendDao == null) {
            mNewFriendDao = new NewFriendDao();
        }
        return mNewFriendDao;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns every request for uid. The LEFT JOIN leaves icon, name and signature null when no
     * member info exists, and signature comes from b.sign.
     */
    public List<NewFriend> queryNewFriendList(String uid) {

        String s = "where " + "a.uid='" + escapeSql(uid) + "'";
        List<NewFriend> newFriendList =
                queryMultiTable("select a.*,b.icon as icon,b.name as name,b.sign as signature "
                        + "from user_new_friend as a left join "
                        + "user_member_info as b on ("
                        + "a.newFriendId=b.memberId"
                        + " and " + "b.memberIdType=0) " + s, NewFriend.class);
        return newFriendList;
    }

    /**
     * Same join for one uid and newFriendId pair. Returns the first row, or null when nothing
     * matches.
     */
    public NewFriend queryNewFriend(String uid, String newFriendId) {
        String s = "where " + "a.uid='" + escapeSql(uid) + "'"+
                " and " + "a.newFriendId='" + escapeSql(newFriendId) + "'";

        List<NewFriend> newFriendList =
                queryMultiTable("select a.*,b.icon as icon,b.name as name,b.sign as signature "
                        + "from user_new_friend as a left join "
                        + "user_member_info as b on ("
                        + "a.newFriendId=b.memberId"
                        + " and " + "b.memberIdType=0) " + s, NewFriend.class);
        return newFriendList!= null && newFriendList.size() > 0? newFriendList.get(0) :null;
    }

    /**
     * Upserts the request row through insert(NewFriendTable), then inserts or updates member info
     * for newFriendId with memberIdType 0. Returns the request id, or 0 if either step returned 0.
     * The request row may already be stored even when 0 comes back.
     */
    public int insert(NewFriend newFriend) {
        NewFriendTable newFriendTable = createFriendTableByFriend(newFriend);
        int ftId = mNewFriendDao.insert(newFriendTable);

        boolean exist = true;
        MemberInfoDao infoDao = MemberInfoDao.getInstance();
        // The 0 here matches the memberIdType set just below, so lookup and write refer to the
        // same row.
        MemberInfoTable menInfoTable = infoDao.query(newFriend.getNewFriendId(), 0);
        if ( menInfoTable == null ) {
            menInfoTable = new MemberInfoTable();
            exist = false;
        }
        menInfoTable.setIcon(newFriend.getIcon());
        menInfoTable.setMemberId(newFriend.getNewFriendId());
        menInfoTable.setName(newFriend.getName());
        menInfoTable.setMemberIdType(0);
        int mitId = 0;
        if (exist) {
            mitId = MemberInfoDao.getInstance().update(menInfoTable);
        } else {
            mitId = MemberInfoDao.getInstance().insert(menInfoTable);
        }

        if (ftId == 0 || mitId == 0) {
            ftId = 0;
        }

        return ftId;
    }

    /**
     * First request row matching uid and newFriendId, looked up through BaseDao.queryForFirst.
     */
    public NewFriendTable query(String uid, String newFriendId) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("newFriendId", newFriendId);

        return (NewFriendTable) super.queryForFirst(where);
    }
    
    
    /**
     * 判断是否有新的未读好友添加请求
     */
    public boolean isHasUnread(String uid) {
        boolean has = false;
        
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("readMark", 0);
        NewFriendTable result = (NewFriendTable) super.queryForFirst(where);
        if (result != null) {
            has = true;
            Debuger.logE(result.toString());
        }
        
        return has;
    }
    
    /**
     * 获取未读的好友请求个数
     */
    public int getUnreadCount(String uid) {
        int count = 0;
        
        //找到所有的未读好友添加请求
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("readMark", 0);
        List<NewFriendTable> newFriendTables = super.query(where);
        if (newFriendTables != null) {
            count = newFriendTables.size();
        }
        
        return count;
    }
    
    /**
     * 标记所有未标记的好友请求，为标记状态（将未读标识切换为已读标识）
     */
    public void markAllHasReaded(String uid) {
        Map<String, Object> update = new HashMap<String, Object>();
        update.put("readMark", 1);
        
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("readMark", 0);
        
        update(update, where);
    }
    
    /**
     * Copies the request fields but not the id, so insert(NewFriendTable) decides whether the row
     * is new or existing.
     */
    private NewFriendTable createFriendTableByFriend(NewFriend newFriend) {
        NewFriendTable table = new NewFriendTable();
        table.setMessage(newFriend.getMessage());
        table.setNewFriendId(newFriend.getNewFriendId());
        table.setStatus(newFriend.getStatus());
        table.setUid(newFriend.getUid());
        table.setReadMark(newFriend.getReadMark());
        return table;
    }

    /**
     * Builds a fresh member info row from the request, including sex and signature. It does not
     * set memberIdType.
     */
    private MemberInfoTable createMemberInfoTableByFriend(NewFriend newFriend) {
        MemberInfoTable table = new MemberInfoTable();
        table.setIcon(newFriend.getIcon());
        table.setMemberId(newFriend.getNewFriendId());
        table.setName(newFriend.getName());
        table.setSex(newFriend.getSex());
        table.setSign(newFriend.getSignature());
        return table;
    }

    /**
     * Upsert keyed on uid and newFriendId. For an existing row, the row's id is copied in so
     * dao.update overwrites that row, and its id is returned even if the update throws. Otherwise
     * the result of BaseDao.insert is returned. A null table gives 0.
     */
    public int insert(NewFriendTable table){
        int id = 0;
        if ( table != null ) {
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("uid", table.getUid());
            where.put("newFriendId", table.getNewFriendId());
            NewFriendTable result = (NewFriendTable) super.queryForFirst(where);
            if ( result != null ) {            // 存在
                table.id = result.getId();
                try {
                    dao.update(table);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                id = result.getId();
            } else {
                id = super.insert(table);
            }
        }
        
        return id;
    }

    /**
     * Returns true whenever no SQLException is thrown, whatever the number of rows changed.
     */
    public boolean update(NewFriendTable table) {
        boolean isUpdate = false;
        try {
            dao.update(table);
            isUpdate = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    /**
     * Always sets status. Passing -1 as readMark leaves that column untouched. Returns the result
     * of BaseDao.update for the uid and newFriendId match.
     */
    public boolean updateState(String uid, String newFriendId,int newState ,int readMark) {
        Map<String, Object> update = new HashMap<String, Object>();
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("uid", uid);
        where.put("newFriendId", newFriendId);
        update.put("status",newState);
        if ( readMark != -1 ) {
            update.put("readMark", readMark);
        }

        return super.update(update, where);
    }
}
