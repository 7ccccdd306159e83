/*
 * Stores one user-info row per uid through a lazily created instance; insert acts as an upsert and
 * query reads by uid.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.taldevel.db.UserInfoTable;

public class UserInfoDao extends BaseDao {

	private UserInfoDao() {
		dao = daoHelper.getBaseDao(UserInfoTable.class,
				daoHelper.userInfoDao);
	}

	private static UserInfoDao mUserInfoDao = null;

	public static UserInfoDao getInstance() {

		if (mUserInfoDao == null) {
			mUserInfoDao = new UserInfoDao();
		}

		return mUserInfoDao;
	}	
	
	
	/**
	 * A null table returns 0. When a row with the same uid exists, its id is copied into table so
	 * dao.update overwrites that row, and that id is returned even if the update fails. Otherwise
	 * the id from BaseDao's insert is returned.
	 */
	public int insert(final UserInfoTable table) {
		if (table == null) {
			return 0;
		}
		int id = 0;
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", table.getUid());
		UserInfoTable result = (UserInfoTable) super
				.queryForFirst(where);
		if (result != null) {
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

		return id;
	}

	public UserInfoTable query(String uid){
		
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("uid", uid);
		return (UserInfoTable) super.queryForFirst(where);
	}

}
