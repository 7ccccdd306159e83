/*
 * Reads and writes member profiles in user_member_info using a lazily created singleton whose
 * ORMLite dao comes from ContactImpl's SQLite helper. Both insert methods and createOrUpdate build
 * the key as memberId_memberType before saving; update instead relies on the key already on the
 * object, so it suits rows loaded from the database. Lookups pass column-to-value maps to
 * queryForFirst. FriendDao calls query and then either update or insert to keep a friend's profile
 * current.
 */
package net.calviza.contact.db.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.contact.db.MemberInfoTable;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.contact.utils.EUtils;
import net.calviza.core.ljdb.BaseDao;

/**
 * user成员
 * 
 */
public class MemberInfoDao extends BaseDao {

	@SuppressWarnings("unused")
	private static MemberInfoDao mMemberInfoDao = null;

	private MemberInfoDao() {
		try {
			dao = ContactImpl.getSqliteHelper().getDao(MemberInfoTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static MemberInfoDao getInstance() {
		if (mMemberInfoDao == null) {
			mMemberInfoDao = new MemberInfoDao();
		}
		return mMemberInfoDao;
	}

	/**
	 * 插入成员
	 * @param table
	 * @return
	 */
	public int insert(MemberInfoTable table) {
		int result = 0;
		if (table != null) {
			try {
				// Example: memberId "u7" with memberType 1 gives "u7_1". A null memberType gives
				// "u7_null". Exceptions are swallowed, and the method then returns 0.
				table.setPrimaryKey(table.getMemberId()+"_"+table.getMemberType());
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
	 * 插入成员
	 * @param table
	 * @return
	 */
	public String insert(MemberInfoTable table,boolean isPrimary) {
		// isPrimary is never read. The result is the base insert's id string, or an empty string
		// on null input or a swallowed exception.
		String retId="";
		if (table != null) {
			try {
				table.setPrimaryKey(table.getMemberId()+"_"+table.getMemberType());
				retId = super.insert(table, false);
			} catch (Exception e) {
			}
		}

		return retId;
	}

	/**
	 * 根据id和类型查询成员 
	 * @param memberId 
	 * @param memberType 
	 * @return
	 */
	public MemberInfoTable query(String memberId,int memberType) {
		MemberInfoTable retTable = null;

		Map<String, Object> keyValue = new HashMap<String, Object>();
		keyValue.put(MemberInfoTable.MEMBER_ID, memberId);
		// The int is boxed, so it matches the memberType column just as the Integer field does.
		keyValue.put(MemberInfoTable.MEMBER_TYPE, memberType);
		retTable = (MemberInfoTable) super.queryForFirst(keyValue);

		return retTable;
	}
	
	/**
	 * 根据联合主键id查询
	 * @param primaryKey
	 * @return
	 */
	public MemberInfoTable query(String primaryKey) {
		MemberInfoTable retTable = null;

		Map<String, Object> keyValue = new HashMap<String, Object>();
		// This does the same lookup as queryByPrimaryKey.
		keyValue.put(MemberInfoTable.PRIMARY_KEY, primaryKey);
		retTable = (MemberInfoTable) super.queryForFirst(keyValue);

		return retTable;
	}
	
	/**
	 * 根据手机号码查询
	 * @param mobile
	 * @return
	 */
	public MemberInfoTable queryByMobile(String mobile) {
		MemberInfoTable retTable = null;

		Map<String, Object> keyValue = new HashMap<String, Object>();
		keyValue.put(MemberInfoTable.MOBILE, mobile);
		// Only the first match is returned when several profiles share a mobile number.
		retTable = (MemberInfoTable) super.queryForFirst(keyValue);

		return retTable;
	}

	/**
	 * 更新成员
	 * @param table
	 * @return
	 */
	public int update(MemberInfoTable table) {
		int effectRow = 0;

		try {
			// ORMLite matches the row by primaryKey and returns the number of rows changed. The
			// result is 0 when no row has that key or when an SQLException is printed.
			effectRow = dao.update(table);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return effectRow;
	}

	/**
	 * 根据联合主键id查询
	 * @param uniKey 联合主键
	 * @return
	 */
	public MemberInfoTable queryByPrimaryKey(String uniKey) {
		MemberInfoTable retTable = null;

		Map<String, Object> keyValue = new HashMap<String, Object>();
		keyValue.put(MemberInfoTable.PRIMARY_KEY, uniKey);
		retTable = (MemberInfoTable) super.queryForFirst(keyValue);

		return retTable;
	}

	/**
	 * 创建或更新成员
	 * @param table 成员对象
	 */
	public void createOrUpdate(MemberInfoTable table) {
		try {
			// The key is recomputed on every call, so changing memberId or memberType makes this
			// write to a different row and leaves the old row in place.
			table.setPrimaryKey(table.getMemberId()+"_"+table.getMemberType());
			dao.createOrUpdate(table);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
