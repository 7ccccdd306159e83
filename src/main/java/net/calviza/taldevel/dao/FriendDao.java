/*
 * Reads and writes friend relations for the friend table. Queries are built as raw SQL that joins
 * user_friend, or user_group_member, to user_member_info on memberIdType 0, and the rows are
 * mapped to Friend beans through queryMultiTable. Every string value placed in the SQL first goes
 * through escapeLiteral. Friend rows get the primary key uid_friendId. insert(Friend) writes the
 * friend row and also updates or inserts the friend's member-info row, so the joins later find a
 * name and icon.
 */
package net.calviza.taldevel.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.db.FriendTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.utils.Tools;

/**
 * 好友列表数据操作
 */
public class FriendDao extends BaseDao {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FriendDao mFriendDao = null;

	/**
	 * Binds the inherited dao to FriendTable before any query or insert can run.
	 */
	private FriendDao() {
		dao = daoHelper.getBaseDao(FriendTable.class, daoHelper.friendDao);
	}

	public static FriendDao getInstance() {
		if (mFriendDao == null) {
			mFriendDao = new FriendDao();
		}
		return mFriendDao;
	}

	/**
	 * 查询所有好友列表(包含好友基本信息).
	 */
	public List<Friend> queryFriendList(String uid) {
		// Only relations with status=1 are listed.
		String s = "where a.uid='" + escapeLiteral(uid) + "' and a.status=1";
		StringBuilder sql = new StringBuilder();
		// The memberIdType test sits inside ON rather than WHERE, so a friend with no type-0
		// member info is still returned, with null icon, name and signature.
		sql.append(
				"select a.*,b.icon as icon,b.name as name,b.sign as signature from user_friend as a left join user_member_info as b on (a.friendId=b.memberId ");
		sql.append("and b.memberIdType=");
		sql.append(0);
		sql.append(") " + s);
		return super.queryMultiTable(sql.toString(), Friend.class);
	}

	/**
	 * 会话时添加分享成员
	 */
	public List<Friend> sessionAddFriend(String uid, String groupId, String friendId) {
		List<Friend> list = new ArrayList<Friend>();
		// A groupId of "-1" is treated the same as an empty one: both take the ordinary-session
		// branch.
		if (!Tools.isEmpty(groupId) && !groupId.equals("-1")) {// 群会话
			// Leaves out friends who are already members of the group, and leaves out uid itself.
			String s = "where a.friendId not in (select memberId from user_group_member where groupId='"
					+ escapeLiteral(groupId) + "') and a.friendId != '" + escapeLiteral(uid) + "' and a.uid='"
					+ escapeLiteral(uid) + "' and a.status=1";
			StringBuilder sql = new StringBuilder();
			sql.append(
					"select a.*,b.icon as icon,b.name as name,b.sign as signature,b.type AS memberType,b.platform AS memberPlatform from user_friend as a left join user_member_info as b on (a.friendId=b.memberId ");
			sql.append("and b.memberIdType=");
			sql.append(0);
			sql.append(") " + s);
			list = super.queryMultiTable(sql.toString(), Friend.class);
		} else {// 普通会话
			StringBuilder sql = new StringBuilder();
			sql.append("select a.*,b.icon as icon,b.name as name,b.sign as signature,b.type AS memberType,b.platform AS memberPlatform ");
			sql.append("from user_friend as a left join user_member_info as b on (a.friendId=b.memberId ");
			sql.append("and b.memberIdType=");
			sql.append(0);
			sql.append(") ");
			sql.append("where a.uid='" + escapeLiteral(uid) + "' and a.status=1");
			// When a friendId is given, that friend is left out; an empty friendId leaves the list
			// unfiltered.
			if(!Tools.isEmpty(friendId)) {
				sql.append(" AND a.friendId != '" + escapeLiteral(friendId) + "'");
			}
			list = super.queryMultiTable(sql.toString(), Friend.class);
		}

		return list;
	}

	/**
	 * sessionAddFriendByGroup 分享给单人时,列表中只显示该群的成员
	 */
	public List<Friend> sessionAddFriendByGroup(String uid, String groupId) {
		List<Friend> list = new ArrayList<Friend>();
		// If uid or groupId is empty, the query is skipped and an empty list is returned.
		if (!Tools.isEmpty(uid) && !Tools.isEmpty(groupId)) {
			// Selects every group member except uid, and aliases memberId as friendId so the rows
			// fill Friend beans.
			String s = "where a.groupId='" + escapeLiteral(groupId) + "' and a.memberId !='" + escapeLiteral(uid) + "'";
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT a.memberId AS friendId,b.icon AS icon,b.name AS name,b.sign AS signature,b.type AS memberType,b.platform AS memberPlatform ");
			sql.append("FROM user_group_member AS a LEFT JOIN user_member_info AS b ON (a.memberId=b.memberId ");
			sql.append("and b.memberIdType=");
			sql.append(0);
			sql.append(")" + s);
			list = super.queryMultiTable(sql.toString(), Friend.class);
		}
		return list;
	}

	/**
	 * 显示好友的群成员
	 */
	public List<Friend> showFriendByGroup(String uid, String groupId) {
		List<Friend> list = new ArrayList<Friend>();
		// Needs a non-empty uid only as a guard; uid does not appear in the SQL, so uid's own
		// membership row is included.
		if (!Tools.isEmpty(uid) && !Tools.isEmpty(groupId)) {
			String s = "where a.groupId='" + escapeLiteral(groupId) + "' ";
			StringBuilder sql = new StringBuilder();
			sql.append(
					"SELECT a.memberId AS friendId,b.icon AS icon,b.name AS name,b.sign AS signature,b.type AS memberType,b.platform AS memberPlatform ");
			sql.append("FROM user_group_member AS a LEFT JOIN user_member_info AS b ON (a.memberId=b.memberId ");
			sql.append("and b.memberIdType=");
			sql.append(0);
			sql.append(")" + s);
			list = super.queryMultiTable(sql.toString(), Friend.class);
		}
		return list;
	}

	/**
	 * 查询好友（包含个人基本信息）.
	 */
	public Friend queryFriend(String uid, String friendId) {
		String s = "where a.uid='" + escapeLiteral(uid) + "' and a.friendId='" + escapeLiteral(friendId)
				+ "' and a.status=1";
		StringBuilder sql = new StringBuilder();
		sql.append(
				"select a.*,b.icon as icon,b.name as name,b.sign as signature from user_friend as a left join user_member_info as b on (a.friendId=b.memberId ");
		sql.append("and b.memberIdType=");
		sql.append(0);
		sql.append(") " + s);
		List<Friend> friendList = super.queryMultiTable(sql.toString(), Friend.class);
		// Returns the first match, or null when no active relation exists.
		return friendList.size() > 0 ? friendList.get(0) : null;
	}

	/**
	 * 插入对象
	 */
	public String insert(FriendTable table, boolean isPrimary) {
		// isPrimary is not read, and super.insert always gets false. An empty string is returned
		// for a null table or when insert throws.
		String primaryKey = "";
		if (table != null) {
			try {
				// For example, uid "1" and friendId "30003" give the key "1_30003", so each
				// uid/friend pair has one key.
				table.setPrimaryKey(table.getUid() + "_" + table.getFriendId());
				primaryKey = super.insert(table, false);
			} catch (Exception e) {
			}
		}
		return primaryKey;
	}

	/**
	 * 插入对象
	 */
	public int insert(FriendTable table) {
		int insertId = 0;
		if (table != null) {
			try {
				table.setPrimaryKey(table.getUid() + "_" + table.getFriendId());
				String id = super.insert(table, false);
				if (!Tools.isEmpty(id)) {
					insertId = 1;
				}
			} catch (Exception e) {
			}
		}
		return insertId;
	}

	/**
	 * 插入对象.
	 */
	public int insert(Friend friend) {
		int isSuccess = 0;
		FriendTable friendTable = createFriendTableByFriend(friend);
		int ftId = insert(friendTable);

		boolean exist = true;
		int mitId = 0;
		MemberInfoDao infoDao = MemberInfoDao.getInstance();
		// Looks up an existing type-0 member-info row, so a known member is updated in place and
		// not inserted twice.
		MemberInfoTable menInfoTable = infoDao.query(friend.getFriendId(), 0);
		if (menInfoTable == null) {
			menInfoTable = new MemberInfoTable();
			exist = false;
		}
		// These fields overwrite the stored row whether it was found or just created.
		menInfoTable.setIcon(friend.getIcon());
		menInfoTable.setMemberId(friend.getFriendId());
		menInfoTable.setName(friend.getName());
		menInfoTable.setSex(friend.getSex());
		menInfoTable.setSign(friend.getSignature());
		menInfoTable.setMobile(friend.getMobile());
		menInfoTable.setMemberIdType(0);
		if (exist) {
			mitId = MemberInfoDao.getInstance().update(menInfoTable);
		} else {
			mitId = MemberInfoDao.getInstance().insert(menInfoTable);
		}
		if (ftId != 0 && mitId != 0) {
			isSuccess = 1;
		}
		return isSuccess;
	}

	/**
	 * 删除好友
	 */
	public boolean delete(String uid, String friendId) {
		boolean isSuccess = false;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid);
			map.put("friendId", friendId);
			isSuccess = super.delete(map);
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 按名称搜索好友（包含个人基本信息）.
	 */
	public List<Friend> searchFriendList(String uid, String searchKey) {
		// 转义单引号，避免搜索词破坏SQL语句
		String key = escapeLiteral(searchKey);
		// The key only has its quotes doubled, so % and _ in searchKey still act as LIKE
		// wildcards.
		String s = "where a.uid='" + escapeLiteral(uid) + "' and b.name like '%" + key + "%' and a.status=1";
		StringBuilder sql = new StringBuilder();
		sql.append(
				"select a.*,b.icon as icon,b.name as name from user_friend as a left join user_member_info as b on (a.friendId=b.memberId ");
		sql.append("and b.memberIdType=");
		sql.append(0);
		sql.append(") " + s);
		return super.queryMultiTable(sql.toString(), Friend.class);
	}


	/**
	 * Doubles single quotes, so O'Neil becomes O''Neil and stays one SQL literal. null stays null
	 * and is then concatenated as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Copies only friendId, source, status and uid; the primary key is set later by insert.
	 */
	private FriendTable createFriendTableByFriend(Friend friend) {
		FriendTable table = new FriendTable();
		table.setFriendId(friend.getFriendId());
		table.setSource(friend.getSource());
		table.setStatus(friend.getStatus());
		table.setUid(friend.getUid());
		return table;
	}

	/**
	 * Builds the same member-info fields that insert(Friend) writes onto a looked-up row.
	 */
	private MemberInfoTable createMemberInfoTableByFriend(Friend friend) {
		MemberInfoTable table = new MemberInfoTable();
		table.setIcon(friend.getIcon());
		table.setMemberId(friend.getFriendId());
		table.setName(friend.getName());
		table.setSex(friend.getSex());
		table.setSign(friend.getSignature());
		table.setMobile(friend.getMobile());
		table.setMemberIdType(0);
		return table;
	}

}
