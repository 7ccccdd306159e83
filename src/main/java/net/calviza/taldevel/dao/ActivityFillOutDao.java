/*
 * Singleton DAO bound to daoHelper.activityPersonFillDao. queryList returns every
 * ActivityFillOutTable row whose activityId column matches, through the inherited column-to-value
 * query.
 */
package net.calviza.taldevel.dao;

import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.db.ActivityFillOutTable;

public class ActivityFillOutDao extends BaseDao{

	private static ActivityFillOutDao mActivityPersonFillDao=null;
	
	private ActivityFillOutDao(){
		dao=daoHelper.getBaseDao(ActivityFillOutTable.class, daoHelper.activityPersonFillDao);
	}
	
	public static ActivityFillOutDao getInstance(){
		if(mActivityPersonFillDao==null){
			mActivityPersonFillDao=new ActivityFillOutDao();
		}
		return mActivityPersonFillDao;
	}
	
	public List<ActivityFillOutTable> queryList(String activityId){
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("activityId", activityId);
		return query(params);
	}
}
