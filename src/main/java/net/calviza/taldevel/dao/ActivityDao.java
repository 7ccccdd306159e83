/*
 * Singleton DAO over ActivityTable. It offers two insert variants, a lookup by primary key, and a
 * feed query that joins user_activity to user_member_info and renames columns to fill
 * PublishedContent fields.
 */
package net.calviza.taldevel.dao;

import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.db.ActivityTable;
import net.calviza.taldevel.utils.Tools;

public class ActivityDao extends BaseDao{

	private static ActivityDao mActivityDao=null;
	
	/**
	 * Equals the literal 2 that queryMultiPage selects as the type column.
	 */
	public static final int TYPE_ACTION=2;
	
	private final int PAGE_SIZE=10;
	
	private ActivityDao(){
		dao=daoHelper.getBaseDao(ActivityTable.class, daoHelper.activityDao);
	}
	
	public static ActivityDao getInstance(){
		if(mActivityDao==null){
			mActivityDao=new ActivityDao();
		}
		return mActivityDao;
	}
	
	// doubles single quotes so the value can sit inside a SQL string literal
	private static String escape(String value){
		return value==null?null:value.replace("'", "''");
	}
	
	/**
	 * Returns 1 for a non-empty generated key, otherwise 0. Exceptions are swallowed.
	 */
	public int insert(ActivityTable table){
		int result=0;
		if(table!=null){
			try {
				String pk=super.insert(table, false);
				if(!Tools.isEmpty(pk)){
					result=1;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * Returns the key from BaseDao, or "" when the table is null or the insert throws.
	 */
	public String insert(ActivityTable table,boolean isPrimary){
		String result="";
		if(table!=null){
			try {
				result=super.insert(table, false);
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public ActivityTable query(String primaryKey){
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("primaryKey", primaryKey);
		return (ActivityTable) queryForFirst(params);
	}
	
	/**
	 * Returns at most ten activities older than publishTime, newest first. The left join keeps
	 * activities with no member row, leaving nickname and icon null. commentNum fills both step
	 * and commentNum.
	 */
	public List<PublishedContent> queryMultiPage(String uid,long publishTime) {
		String whereSql="WHERE a.uid='"+escape(uid)+"' ";
		whereSql+="AND a.createTime < "+publishTime+" ORDER BY a.createTime DESC ";
		String sql="SELECT a.content AS content,a.uid AS uid,a.groupId AS groupId," +
				"a.name AS title,b.name AS nickname,b.icon AS icon," +
				"a.primaryKey AS id,2 AS type,a.createTime AS publishTime," +
				"a.endTime AS updateTime,a.praise AS praise,a.status AS status," +
				"a.commentNum AS step,a.isPublic AS visible,a.commentNum AS commentNum," +
				"a.pic AS image FROM user_activity AS a LEFT JOIN user_member_info AS b " +
				"ON (a.uid=b.memberId AND b.memberIdType=0) "+whereSql+"LIMIT "+PAGE_SIZE;
		return super.queryMultiTable(sql, PublishedContent.class);
	}

	
}
