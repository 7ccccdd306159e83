/*
 * Reads and writes a user's friend relations in user_friend, left-joining user_member_info on the
 * friend id and the single member kind to attach icon, name, signature and, in some queries, type
 * and platform. Each read builds SQL text and runs it with queryMultiTable, and every string
 * argument placed inside quotes first passes through escapeSql. Writes go through the ORMLite dao
 * that the lazily created singleton gets from ContactImpl's SQLite helper, and each friend row is
 * keyed as uid_friendId. insert(Friend) writes the friend row first and then inserts or updates
 * the friend's profile through MemberInfoDao.
 */
package net.calviza.contact.db.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.contact.consts.TablesConst;
import net.calviza.contact.db.FriendTable;
import net.calviza.contact.db.MemberInfoTable;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.contact.utils.EUtils;
import net.calviza.core.contact.Friend;
import net.calviza.core.ljdb.BaseDao;

/**
 * 联系人 - Dao
 *
 */
public class FriendDao extends BaseDao {

	/**
	 * Created by getInstance on the first call and then returned on every later call.
	 */
	@SuppressWarnings("unused")
	private static FriendDao mFriendDao = null;

	/**
	 * If getDao throws, the exception is printed and not rethrown, so the instance is still built
	 * and returned.
	 */
	private FriendDao() {
		try {
			dao = ContactImpl.getSqliteHelper().getDao(FriendTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static FriendDao getInstance() {
		if (mFriendDao == null) {
			mFriendDao = new FriendDao();
		}
		return mFriendDao;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal; for example
		// O'Neil becomes O''Neil. Null stays null, and concatenating null produces the text 'null'
		// inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 查询用户的联系人
	 * 
	 * @param uid
	 * @return
	 */
	public List<Friend> queryFriendList(String uid) {
		// Keeps only rows owned by uid whose status is STATUS_FRIEND (1).
		String sql = "where "
				+ "a."
				+ "uid"
				+ "='"+escapeSql(uid)+"' and "
				+ "a."
				+ "status"
				+ "="
				+ TablesConst.FriendConst.STATUS_FRIEND + "";

		// The left join keeps friends that have no single-kind profile, and for those rows icon,
		// name and signature are null. Limiting the join to memberType 0 stops a group profile
		// with the same id from matching.
		String selectSql = "select a.*,b.icon as icon,b.name as name,b.sign as signature "
				+ "from "
				+ "user_friend"
				+ " as a left join "
				+ "user_member_info"
				+ ""
				+ " as b on (a.friendId=b.memberId and b.memberType=" + MemberInfoTable.MEMBER_TYPE_SINGLE + ") "
				+ "" + sql + "";

		return queryMultiTable(selectSql, Friend.class);
	}

	/**
	 * 会话中添加联系人
	 * @param uid 自己的uid
	 * @param groupId 
	 * @param friendId 特定添加好友
	 * @return
	 */
	public List<Friend> sessionAddFriend(String uid,String groupId, String friendId) {
		List<Friend> retList = new  ArrayList<Friend>();
		// A groupId of "-1" is handled the same way as an empty one. friendId is used only in the
		// else branch.
		if(!EUtils.isEmpty(groupId) && !groupId.equals("-1")){
			//群Id不为空
			String sql = "where "
					+" a.friendId not in (select memberId from user_group_member where groupId='"+escapeSql(groupId)+"')"
					+" and a.friendId != '"+escapeSql(uid)+"' and "
					+"a."
					+ "uid"
					+ "='"+escapeSql(uid)+"' and "
					+ "a."
					+ "status"
					+ "="
					+ TablesConst.FriendConst.STATUS_FRIEND + "";
		// The alias memberType here carries the profile's type column (normal, service or
		// special), not its member kind. memberPlatform carries the platform column.
		String selectSql = "select a.*,b.icon as icon,b.name as name,b.sign as signature,b." 
							+ MemberInfoTable.TYPE	+ " AS memberType,b." + MemberInfoTable.PLATFORM + " AS memberPlatform "
							+ "from "
							+ "user_friend"
							+ " as a left join "
							+ "user_member_info"
							+ ""
							+ " as b on (a.friendId=b.memberId and b.memberType=" + MemberInfoTable.MEMBER_TYPE_SINGLE + ") "
							+ "" + sql + "";
		// Friends of uid who are already in the group are left out, and so is uid itself.
		retList = queryMultiTable(selectSql, Friend.class);
		}else{
			//群id为空
			StringBuilder sqlBuilder=new StringBuilder();
			// Builds the same join as the group branch, using the column constants, but without
			// the group-membership filter.
			sqlBuilder.append("select a.*,b.")
			.append("icon as icon,b.name as name,b.sign as signature,b.")
			.append(MemberInfoTable.TYPE).append(" AS memberType,b.")
			.append(MemberInfoTable.PLATFORM).append(" AS memberPlatform").append(" ");
			sqlBuilder.append("from ").append("user_friend").append(" as a left join ")
					  .append("user_member_info")
					  .append(" as b on (a.").append("friendId").append("=b.")
					  .append(MemberInfoTable.MEMBER_ID).append(" and b.").append(MemberInfoTable.MEMBER_TYPE)
					  .append("=").append(MemberInfoTable.MEMBER_TYPE_SINGLE).append(") ");
			sqlBuilder.append("where a.").append("uid").append("='").append(escapeSql(uid)).append("' and a.").append("status")
				      .append("=").append(TablesConst.FriendConst.STATUS_FRIEND);
			// Leaves out the given friend, so a one-to-one session does not offer its own partner.
			if(!EUtils.isEmpty(friendId)){
				sqlBuilder.append(" AND a.friendId != '" + escapeSql(friendId) + "'");
			}
			retList = queryMultiTable(sqlBuilder.toString(), Friend.class);
		}
		
		return retList;
	}
	/**
	 * 群成员中查询好友(uid为群成员)
	 * @param uid
	 * @param groupId
	 * @return
	 */
	public List<Friend> sessionAddFriendByGroup(String uid,String groupId){
		List<Friend> retList = new  ArrayList<Friend>();
		// Returns an empty list, without querying, when either id is null or empty.
		if(EUtils.isEmpty(uid) || EUtils.isEmpty(groupId)){
			return retList;
		}
		// Results are every other member of the group, taken from user_group_member, whether or
		// not that member appears in user_friend.
		String sql="where a.groupId='"+escapeSql(groupId)+"' and a.memberId !='"+escapeSql(uid)+"'";
		
		// The where clause is appended directly after the closing parenthesis; the parenthesis
		// alone separates the two parts.
		retList = queryMultiTable("SELECT a." 
				+ "memberId" + " AS " + "friendId" + ","
				+ "b." + MemberInfoTable.ICON + " AS " + MemberInfoTable.ICON + ","
		        + "b." + MemberInfoTable.NAME + " AS " + MemberInfoTable.NAME + ","
		        + "b." + MemberInfoTable.SIGN + " AS signature,"
		        + "b." + MemberInfoTable.TYPE + " AS memberType,"
		        + "b." + MemberInfoTable.PLATFORM + " AS memberPlatform"
				+" FROM " + "user_group_member" + " AS a LEFT JOIN " + "user_member_info" + " AS b"
				+" ON (a.memberId=b." + MemberInfoTable.MEMBER_ID + " and b." + MemberInfoTable.MEMBER_TYPE + "="+MemberInfoTable.MEMBER_TYPE_SINGLE+")"
				+sql, Friend.class);
		
		return retList;
	}
	/**
	 * 查询群的全部成员
	 * @param uid
	 * @param groupId
	 * @return
	 */
	public List<Friend> showFriendByGroup(String uid,String groupId){
		List<Friend> retList = new  ArrayList<Friend>();
		if(EUtils.isEmpty(uid) || EUtils.isEmpty(groupId)){
			return retList;
		}
		// uid is only checked for emptiness, so the query returns every member of the group,
		// including uid.
		String sql="where a.groupId='"+escapeSql(groupId)+"' ";
		
		retList = queryMultiTable("SELECT a." 
				+ "memberId" + " AS " + "friendId" + ","
				+ "b." + MemberInfoTable.ICON + " AS " + MemberInfoTable.ICON + ","
		        + "b." + MemberInfoTable.NAME + " AS " + MemberInfoTable.NAME + ","
		        + "b." + MemberInfoTable.SIGN + " AS signature,"
		        + "b." + MemberInfoTable.TYPE + " AS memberType,"
		        + "b." + MemberInfoTable.PLATFORM + " AS memberPlatform"
				+" FROM " + "user_group_member" + " AS a LEFT JOIN " + "user_member_info" + " AS b"
				+" ON (a.memberId=b." + MemberInfoTable.MEMBER_ID + " and b." + MemberInfoTable.MEMBER_TYPE + "="+MemberInfoTable.MEMBER_TYPE_SINGLE+")"
				+sql, Friend.class);
		
		return retList;
	}
	
	/**
	 * 查询一个用户的某个联系人
	 * @param uid
	 * @param friendId
	 * @return
	 */
	public Friend queryFriend(String uid,String friendId){
		String sql = "where "
				+ "a."
				+ "uid"
				+ "='"+escapeSql(uid)+"' and "
				+ "a."
				+ "friendId"
				+ "='"+escapeSql(friendId)+"' and "
				+ "a."
				+ "status"
				+ "="
				+ TablesConst.FriendConst.STATUS_FRIEND + "";

		String selectSql = "select a.*,b.icon as icon,b.name as name,b.sign as signature "
				+ "from "
				+ "user_friend"
				+ " as a left join "
				+ "user_member_info"
				+ ""
				+ " as b on (a.friendId=b.memberId and b.memberType=" + MemberInfoTable.MEMBER_TYPE_SINGLE + ") "
				+ "" + sql + "";

		List<Friend> retList = queryMultiTable(selectSql, Friend.class);
		// Returns the first matching row, or null when no active friend row matches.
		return retList.size()>0?retList.get(0):null;
	}
	
	/**
	 * 插入联系人
	 * @param table
	 * @return
	 */
	public String insert(FriendTable table,boolean isPrimary) {
		// isPrimary is never read, and the call always passes false. The result is the id string
		// from the base insert, or an empty string when table is null or an exception is
		// swallowed. Example key: uid "u1" and friendId "u2" give "u1_u2".
		String retId="";
		if (table != null) {
			try {
				table.setPrimaryKey(table.getUid()+"_"+table.getFriendId());
				retId = super.insert(table, false);
			} catch (Exception e) {
			}
		}

		return retId;
	}
	
	/**
	 * 插入联系人
	 * @param table
	 * @return
	 */
	public int insert(FriendTable table) {
		// Returns 1 when the base insert gives a non-empty id, and 0 when table is null, the id is
		// empty or an exception is swallowed.
		int result = 0;
		if (table != null) {
			try {
				table.setPrimaryKey(table.getUid()+"_"+table.getFriendId());
				String retId = super.insert(table, false);
				if (!EUtils.isEmpty(retId)) {
					result = 1;
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 插入联系人
	 * @param old
	 * @return
	 */
	public int insert(Friend old) {
		int friendTableId = 0;
		int memberInfoId = 0;
		int result = 0;
		
		FriendTable friendTable = createFriendTableByFriend(old);
		// If the friend row fails this returns 0, but the profile below is still written.
		friendTableId = insert(friendTable);
		
		// 更新用户信息表
		boolean isExist = true;
		MemberInfoDao memberInfoDao = MemberInfoDao.getInstance();
		// Looks for the friend's existing single-kind profile so that it is updated rather than
		// duplicated.
		MemberInfoTable memberInfoTable = memberInfoDao.query(old.getFriendId(),
				MemberInfoTable.MEMBER_TYPE_SINGLE);
		if (memberInfoTable == null) { // 用户信息为空，可新建一个
			memberInfoTable = new MemberInfoTable();
			isExist = false;
		}
		memberInfoTable.setIcon(old.getIcon());
		memberInfoTable.setMemberId(old.getFriendId());
		memberInfoTable.setName(old.getName());
		memberInfoTable.setSex(old.getSex());
		memberInfoTable.setSign(old.getSignature());
		memberInfoTable.setMobile(old.getMobile());
		memberInfoTable.setMemberType(MemberInfoTable.MEMBER_TYPE_SINGLE);

		// An existing row was loaded with its primaryKey, so update can find it. A new row gets
		// its key inside MemberInfoDao.insert.
		if (isExist) { // 更新用户信息
			memberInfoId = MemberInfoDao.getInstance().update(memberInfoTable);
		} else { // 创建用户信息
			memberInfoId = MemberInfoDao.getInstance().insert(memberInfoTable);
		}
		// The result is 1 only when both the friend row and the profile write report success.
		if (friendTableId != 0 && memberInfoId != 0) {
			result = 1;
		}
		return result;
	}

	/**
	 * 删除一个联系人
	 * @param uid
	 * @param friendId
	 * @return
	 */
	public boolean delete(String uid,String friendId) {
		boolean retOk = false;
		try {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("uid", uid);
			args.put("friendId", friendId);
			// Deletes the rows whose uid and friendId both match. Any exception is printed and
			// gives false.
			retOk = super.delete(args);
		} catch (Exception e) {
			e.printStackTrace();
			retOk = false;
		}
		return retOk;
	}
	
	/**
	 * 模糊查询联系人
	 * @param uid
	 * @param searchKey
	 * @return
	 */
	public List<Friend> searchFriendList(String uid,String searchKey) {
		// Because the filter is on b.name, friends with no profile drop out. % and _ in searchKey
		// are not escaped, so they act as wildcards. Example: "an" matches "Dana", and an empty
		// key matches any non-null name.
		String sql = "where "
				+ "a."
				+ "uid"
				+ "='"+escapeSql(uid)+"' and "
				+ "b."
				+ MemberInfoTable.NAME + " like '%"+escapeSql(searchKey)+"%' and "
				+ "a."
				+ "status"
				+ "="
				+ TablesConst.FriendConst.STATUS_FRIEND + "";

		// Unlike queryFriendList, this query returns no signature column.
		String selectSql = "select a.*,b.icon as icon,b.name as name "
				+ "from "
				+ "user_friend"
				+ " as a left join "
				+ "user_member_info"
				+ ""
				+ " as b on (a.friendId=b.memberId and b.memberType=" + MemberInfoTable.MEMBER_TYPE_SINGLE + ") "
				+ "" + sql + "";

		return queryMultiTable(selectSql, Friend.class);
	}

	/**
	 * Friend模型转FriendTable模型
	 * @param old
	 * @return
	 */
	private FriendTable createFriendTableByFriend(Friend old) {
		// Copies only friendId, source, status and uid; insert sets primaryKey later.
		FriendTable friendTable = new FriendTable();
		friendTable.setFriendId(old.getFriendId());
		friendTable.setSource(old.getSource());
		friendTable.setStatus(old.getStatus());
		friendTable.setUid(old.getUid());
		return friendTable;
	}
	/**
	 * Friend模型转MemberInfoTable模型
	 * @param old
	 * @return
	 */
	private MemberInfoTable createMemberInfoTableByFriend(Friend old) {
		// Does the same copying that insert(Friend) applies to the row it queries or creates, but
		// always starts from a new profile.
		MemberInfoTable memberInfoTable = new MemberInfoTable();
		memberInfoTable.setIcon(old.getIcon());
		memberInfoTable.setMemberId(old.getFriendId());
		memberInfoTable.setName(old.getName());
		memberInfoTable.setSex(old.getSex());
		memberInfoTable.setSign(old.getSignature());
		memberInfoTable.setMobile(old.getMobile());
		memberInfoTable.setMemberType(MemberInfoTable.MEMBER_TYPE_SINGLE);
		return memberInfoTable;
	}
}
