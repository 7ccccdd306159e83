/*
 * Stores per-user settings for a member, namely the shield and disturb values, keyed by uid,
 * member id and member id type. setMemberSetting either updates an existing row from a map of
 * column values or builds a new row from that map, with disturb defaulting to NO_DISTURB.
 * isHavingDistrub runs a raw query over a key list built by the caller. Callers reach it through
 * one lazily created shared instance.
 */
package net.calviza.taldevel.dao;

import com.j256.ormlite.dao.GenericRawResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.db.MemberSettingTable;
import net.calviza.taldevel.utils.Tools;

/**
 * member会员信息设置类
 *
 */
public class MemberSettingDao extends BaseDao{

private static MemberSettingDao mMemberSettingDao = null;
	
	private MemberSettingDao() {
		dao = daoHelper.getBaseDao(MemberSettingTable.class,daoHelper.memberSettingDao);
	}

	public static MemberSettingDao getInstance() {
		if (mMemberSettingDao == null) {
			mMemberSettingDao = new MemberSettingDao();
		}
		return mMemberSettingDao;
	}
	
	/*
	 * 覆盖insert成功返回影响行数的接口
	 */
	public int insert(MemberSettingTable obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// The key joins uid, member id and type, so u1, m2 and 1 give u1_m2_1. The method
			// returns 1 when the base insert gives back a non-empty key, and 0 otherwise, printing
			// any exception.
			obj.setPrimaryKey(obj.getUid() + "_" + obj.getMemberId() + "_" + obj.getMemberIdType());
			String primaryKey = super.insert(obj, false);
			if (!Tools.isEmpty(primaryKey)) {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * insert
	 * 
	 * @param obj
	 * @param isPrimary
	 * @return 主键,失败时为空串
	 */
	public String insert(MemberSettingTable obj,boolean isPrimary) {
		// Builds the same key as insert(MemberSettingTable) and returns it, or the empty string on
		// null input or failure.
		String primaryKey = "";
		if (obj == null) {
			return primaryKey;
		}
		try {
			obj.setPrimaryKey(obj.getUid() + "_" + obj.getMemberId() + "_" + obj.getMemberIdType());
			primaryKey = super.insert(obj, false);
		} catch (Exception e) {
		}
		return primaryKey;
	}

	/**
	 * Returns every setting row stored for the user.
	 */
	public List<MemberSettingTable> query(String uid){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("uid", uid);
		return super.query(where);
	}
	
	public MemberSettingTable queryByPrimaryKey(String primaryKey){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("primaryKey", primaryKey);
		return (MemberSettingTable) super.queryForFirst(where);
	}
	
	public MemberSettingTable query(String uid,String memberId,int memberIdType){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("uid", uid);
		where.put("memberId", memberId);
		where.put("memberIdType",memberIdType);
		return (MemberSettingTable) super.queryForFirst(where);
	}
	
	//已有设置则更新,否则新建(免打扰默认2705)
	public void setMemberSetting(String uid,String memberId,int memberIdType,HashMap<String,Object> update){
		
		// An existing row is found by its composite key, while the update that follows matches on
		// the uid, memberId and memberIdType columns.
		String primaryKey = MemberSettingTable.createPrimaryKey(uid, memberId, memberIdType);
		
		MemberSettingTable settingTable = MemberSettingDao.getInstance().queryByPrimaryKey(primaryKey);
		if (settingTable != null) {
			HashMap<String,Object> where = new HashMap<String,Object>();
			where.put("uid",uid);
			where.put("memberId", memberId);
			where.put("memberIdType",memberIdType);
			
			MemberSettingDao.getInstance().update(update, where);

		} else {
			
			// A new row takes disturb NO_DISTURB and shield 0 unless the map supplies them. Values
			// are parsed through toString, so both Integer and numeric String values work, and a
			// non-numeric value throws NumberFormatException to the caller.
			int dis = MemberSettingTable.NO_DISTURB;
			int shi = 0;
			// On this path the update map must be non-null, because containsKey is called on it
			// directly.
			if (update.containsKey("disturb")) {
				dis = Integer.parseInt(update.get("disturb").toString());
			}
			if (update.containsKey("shield")) {
				shi = Integer.parseInt(update.get("shield").toString());
			}
						
			MemberSettingTable table = new MemberSettingTable(primaryKey, uid, memberId, memberIdType, shi, dis);
			
			MemberSettingDao.getInstance().insert(table);

		}
	}
	/**
	 * 批量查询会员免打扰设置
	 * @param primaryKeys 格式为'主键'.多个以,隔开
	 * @return 是否有免打扰
	 */
	public boolean isHavingDistrub(String primaryKeys){
		// The argument goes into IN(...) as given, so the caller passes quoted keys separated by
		// commas, for example 'a','b'. The result is true when at least one of those rows has
		// disturb 2705, with LIMIT 1 stopping at the first match, and false when no row matches or
		// anything throws.
		boolean isHaving = false;
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT primaryKey FROM user_member_setting WHERE primaryKey IN("+primaryKeys+") AND disturb=2705 LIMIT 1");
		
		try {
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString());
			if(result!=null){
				String[] item = result.getFirstResult();
				if(item!=null && !Tools.isEmpty(item[0])){
					isHaving = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isHaving;
	}
	
}
