/*
 * Singleton that binds the inherited dao to ActivityPersonTable through
 * daoHelper.activityPersonDao and adds no methods of its own.
 */
package net.calviza.taldevel.dao;

import net.calviza.taldevel.db.ActivityPersonTable;

public class ActivityPersonDao extends BaseDao{

	private static ActivityPersonDao mActivityPersonDao=null;
	
	private ActivityPersonDao(){
		dao=daoHelper.getBaseDao(ActivityPersonTable.class, daoHelper.activityPersonDao);
	}
	
	public static ActivityPersonDao getInstance(){
		if(mActivityPersonDao==null){
			mActivityPersonDao=new ActivityPersonDao();
		}
		return mActivityPersonDao;
	}
}
