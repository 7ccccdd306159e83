/*
 * Keeps one sync record per uid. queryFriendSync reads the first row for a uid. insert first looks
 * up that uid and updates the found row in place; it only inserts when no row exists.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.taldevel.db.FriendSyncTable;

/**
 * 好友同步数据操作
 */
public class FriendSyncDao extends BaseDao {

	private static FriendSyncDao mFriendSyncDao = null;

	private FriendSyncDao() {
		dao = daoHelper.getBaseDao(FriendSyncTable.class, daoHelper.friendSyncDao);
	}

	public static FriendSyncDao getInstance() {
		if (mFriendSyncDao == null) {
			mFriendSyncDao = new FriendSyncDao();
		}
		return mFriendSyncDao;
	}
	
	/**
	 * 查询动态
	 */
	public FriendSyncTable queryFriendSync(String uid){
		Map<String,Object>where = new HashMap<String, Object>();
		where.put("uid", uid);
		// Returns null when no row has this uid.
		return (FriendSyncTable)super.queryForFirst(where);
	}

	/**
	 * 插入动态，同一uid已存在时更新该记录
	 */
	public int insert(FriendSyncTable table) {
		int result = 0;
		if (table != null) {
			Map<String,Object>where = new HashMap<String, Object>();
			where.put("uid", table.getUid());
			FriendSyncTable act = (FriendSyncTable) super.queryForFirst(where);
			if (act != null) {
				// Copying the stored id makes dao.update overwrite that row instead of adding one.
				table.id = act.getId();
				try {
					// An update failure is only printed, and the method still returns the existing
					// id.
					dao.update(table);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				result = act.getId();
			} else {
				result = super.insert(table);
			}
		}
		return result;
	}
}
