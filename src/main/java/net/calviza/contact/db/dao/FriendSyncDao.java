/*
 * Keeps one sync record per uid in the table behind FriendSyncTable, using a lazily created
 * singleton whose ORMLite dao comes from ContactImpl's SQLite helper. insert works as an upsert
 * keyed on uid: it first looks for a stored record for that uid, then updates that record or
 * creates a new one.
 */
package net.calviza.contact.db.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.contact.db.FriendSyncTable;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.core.ljdb.BaseDao;

/**
 * 联系人同步 - Dao
 *
 */
public class FriendSyncDao extends BaseDao {

	@SuppressWarnings("unused")
	private static FriendSyncDao mFriendSyncDao = null;

	private FriendSyncDao() {
		try {
			dao = ContactImpl.getSqliteHelper().getDao(FriendSyncTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static FriendSyncDao getInstance() {
		if (mFriendSyncDao == null) {
			mFriendSyncDao = new FriendSyncDao();
		}
		return mFriendSyncDao;
	}

	/**
	 * 查询用户的联系人同步记录
	 * @param uid 自己的uid
	 * @return
	 */
	public FriendSyncTable queryFriendSync(String uid) {
		Map<String, Object> keyValue = new HashMap<String, Object>();
		keyValue.put("uid", uid);
		return (FriendSyncTable) super.queryForFirst(keyValue);
	}
	
	/**
	 * 插入完整的FriendSyncTable实体
	 * @param table FriendSyncTable实体
	 * @return
	 */
	public int insert(FriendSyncTable table) {
		int retResult = 0;
		if (table != null) {
			Map<String, Object> keyValue = new HashMap<String, Object>();
			keyValue.put("uid", table.getUid());
			// Looks up the stored record for the same uid so that a second insert replaces it
			// instead of adding another.
			FriendSyncTable retFriendSync = (FriendSyncTable) super.queryForFirst(keyValue);
			
			if (retFriendSync != null) {
				// Copying the stored id makes dao.update overwrite that row. The stored id is
				// returned even if the update throws.
				table.id = retFriendSync.getId();
				try {
					dao.update(table);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				retResult = retFriendSync.getId();
			}else{
				// For a uid that has no record yet, the result is whatever the base insert
				// returns.
				retResult = super.insert(table);
			}
		}
		
		return retResult;
	}
}
