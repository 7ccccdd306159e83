/*
 * Keeps contact profile rows, keyed by the member id and member id type joined with an underscore.
 * The insert methods set that key before passing the row to BaseDao. createOrUpdate looks up any
 * existing row by key and merges into it, so empty incoming text fields keep their stored values.
 * Lookups by member and type, key or mobile return the first match through the inherited helpers.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.utils.Tools;

public class MemberInfoDao extends BaseDao{

	private static MemberInfoDao mMemberInfoDao = null;
	
	private MemberInfoDao() {
		dao = daoHelper.getBaseDao(MemberInfoTable.class,daoHelper.memberInfoDao);
	}

	public static MemberInfoDao getInstance() {
		if (mMemberInfoDao == null) {
			mMemberInfoDao = new MemberInfoDao();
		}
		return mMemberInfoDao;
	}
	
	/*
	 * 覆盖insert成功返回影响行数的接口
	 */
	public int insert(MemberInfoTable obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// The key joins member id and type, so id 1001 with type 0 gives 1001_0, and it is set
			// before the insert. The method returns 1 when the base insert gives back a non-empty
			// key, and 0 otherwise, exceptions included.
			obj.setPrimaryKey(obj.getMemberId() + "_" + obj.getMemberIdType());
			String primaryKey = super.insert(obj, false);
			if (!Tools.isEmpty(primaryKey)) {
				return 1;
			}
		} catch (Exception e) {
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
	public String insert(MemberInfoTable obj,boolean isPrimary) {
		// Builds the key the same way as insert(MemberInfoTable). It returns the key from the base
		// insert, or the empty string on null input or any exception.
		String primaryKey = "";
		if (obj == null) {
			return primaryKey;
		}
		try {
			obj.setPrimaryKey(obj.getMemberId() + "_" + obj.getMemberIdType());
			primaryKey = super.insert(obj, false);
		} catch (Exception e) {
		}
		return primaryKey;
	}

	public MemberInfoTable query(String memberId,int memberIdType){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("memberId", memberId);
		where.put("memberIdType",memberIdType);
		return (MemberInfoTable) super.queryForFirst(where);
	}
	
	public MemberInfoTable query(String primaryKey){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("primaryKey", primaryKey);
		return (MemberInfoTable) super.queryForFirst(where);
	}
	
	public MemberInfoTable queryByMobile(String mobile){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("mobile", mobile);
		return (MemberInfoTable) super.queryForFirst(where);
	}
	
	/**
	 * Updates the row by the entity's id through ORMLite and returns the number of rows changed,
	 * or 0 on SQLException.
	 */
	public int update(MemberInfoTable instance){
		int effectRow = 0;
		try {
			effectRow = dao.update(instance);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return effectRow;
	}
	
	/**
	 * 查询会话对方的成员信息是否已经存在
	 * @param uid 
	 * @param sessionId 
	 * @return 是否存在
	 */
	public boolean queryMemberInfo(final String uid,final String sessionId) {
		// The member id is derived from the uid and session by DaoUtil, and the type is 0 when
		// DaoUtil reports a single chat, otherwise 1. The method answers whether a profile row
		// already exists for that member.
		final String memberId = DaoUtil.getToId(uid, sessionId);
		int memberIdType = DaoUtil.isSingleChat(sessionId)?0:1;
		
		MemberInfoTable table = MemberInfoDao.getInstance().query(memberId, memberIdType);
		return table!=null?true:false;
	}
	
	public MemberInfoTable queryByPrimaryKey(String primaryKey){
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("primaryKey", primaryKey);
		return (MemberInfoTable) super.queryForFirst(where);
	}
	
	/**
	 * 创建或更新
	 * @param memberInfoTable
	 * @return
	 */
	public String createOrUpdate(MemberInfoTable memberInfoTable){
		
		String primaryKey = "";
		if (memberInfoTable == null) {
			return primaryKey;
		}
		try {
			
			// The key comes from MemberInfoTable.createPrimaryKey and is then used to look up an
			// existing row, which decides between update and insert.
			memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(memberInfoTable.getMemberId(), memberInfoTable.getMemberIdType()));
			
			MemberInfoTable result = query(memberInfoTable.getPrimaryKey());
			
			if(result!=null){
				Map<String,Object> update = new HashMap<String,Object>();
				
				// Icon, name, mobile and sign each keep the stored value when the incoming one is
				// empty. For example, an incoming name of "" over a stored "A" writes "A" back,
				// while any non-empty incoming name replaces it.
				if(Tools.isEmpty(memberInfoTable.getIcon()) && !Tools.isEmpty(result.getIcon())){
					update.put("icon", result.getIcon());
				}else{
					update.put("icon", memberInfoTable.getIcon());
				}
				
				if(Tools.isEmpty(memberInfoTable.getName()) && !Tools.isEmpty(result.getName())){
					update.put("name", result.getName());
				}else{
					update.put("name", memberInfoTable.getName());
				}
				
				if(Tools.isEmpty(memberInfoTable.getMobile()) && !Tools.isEmpty(result.getMobile())){
					update.put("mobile", result.getMobile());
				}else{
					update.put("mobile", memberInfoTable.getMobile());
				}
				
				if(Tools.isEmpty(memberInfoTable.getSign()) && !Tools.isEmpty(result.getSign())){
					update.put("sign", result.getSign());
				}else{
					update.put("sign", memberInfoTable.getSign());
				}
				
				// Sex is always taken from the incoming object, with no fallback to the stored
				// value.
				update.put("sex", memberInfoTable.getSex());
				Map<String,Object> where = new HashMap<String,Object>();
				where.put("primaryKey", memberInfoTable.getPrimaryKey());
				// The key is returned only when the update reports success; otherwise the result
				// stays the empty string.
				boolean isUpdated = super.update(update, where);
				if(isUpdated){
					primaryKey = memberInfoTable.getPrimaryKey();
				}
				
			}else{
				// No row exists yet, so the object is inserted with its key already set, and the
				// base insert's result is returned.
				primaryKey = super.insert(memberInfoTable, false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return primaryKey;
	}
}
