/*
 * Caches activity JSON in one table, where type 3 rows hold JSON that is parsed into Activity
 * objects. Reads either page by offset and parse through formater, or fetch rows newer than a time
 * and parse through ActivityBusiness. delOverData trims the table toward MAX_SIZE rows, delOldData
 * clears type 3 rows in a time span, and update rewrites type on all rows.
 */
package net.calviza.taldevel.dao;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.Activity;
import net.calviza.taldevel.business.ActivityBusiness;
import net.calviza.taldevel.db.ActivityJsonTable;

public class ActivityJsonDao extends BaseDao{

	private static ActivityJsonDao mDao;
	public static final int MAX_SIZE=30;
	public static final String TAG="ActivityJsonDao";
	private ActivityJsonDao(){
		dao=daoHelper.getBaseDao(ActivityJsonTable.class, daoHelper.activityJsonDao);
	}
	
	public static ActivityJsonDao getInstance(){
		if(mDao==null){
			mDao=new ActivityJsonDao();
		}
		return mDao;
	}
	
	/**
	 * 查询
	 * @param page 当前的页
	 * @param size 一页多少条数据
	 * @return
	 */
	public List<Activity> queryList(long page,long size){
		QueryBuilder<ActivityJsonTable, Integer> builder=dao.queryBuilder();
		List<ActivityJsonTable> list=null;
		try {
			builder.limit(size);
			// Pages are 1-based: page 2 with size 10 gives offset 10.
			builder.offset((page-1)*size);
			builder.orderBy("type", true);
			builder.orderBy("createTime", false);
			list=builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<Activity> dataList=null;
		if(list!=null){
			dataList=formater(list);
		}
		return dataList;
	}
	
	private List<Activity> formater(List<ActivityJsonTable> list){
		List<Activity> mList=new ArrayList<Activity>();
		
		JSONObject jb=null;
		Activity data=null;
		for(ActivityJsonTable table:list){
			// Rows of other types are skipped, so a page can yield fewer than size items.
			if(table.getType()!=3) continue;
			jb=JSONObject.parseObject(table.getData());
			data=Activity.parseActivity(jb);
			if(data!=null){
				data.setType(3);
				mList.add(data);
			}
		}
		return mList;
	}
	
	/**
	 * 对数据进行加工，防止插入该表的数据超过了MAX_SIZE
	 */
	public void delOverData(){
		QueryBuilder<ActivityJsonTable, Integer> builder=dao.queryBuilder();
		final int TYPE=3;
		try {
			Where<ActivityJsonTable,Integer> where=builder.where().eq("type",TYPE);
			// countOf counts the whole table, while the list below holds only type 3 rows, oldest
			// first.
			long count=dao.countOf();
			if(count>=MAX_SIZE){
				// Example: with 35 rows, num is 5. At exactly 30 rows num is 0 and nothing is
				// removed.
				long delLen=count-MAX_SIZE;
				int num=(int)delLen;
				builder.setWhere(where);
				builder.orderBy("createTime", true);
				List<ActivityJsonTable> list=builder.query();
				List<String> mList=new ArrayList<String>();
				
				// 可能num>list.size 出现类似这种的现象，如原先缓存了40条，后来成功了十条，这次再删除20条缓存，列表一共也只有30条
				int remain=num-list.size();
				// If there are fewer type 3 rows than num, all of them are deleted.
				if(list.size()<num){
					for(ActivityJsonTable table:list){
						mList.add(table.getPrimaryKey());
					}
					dao.deleteIds(mList);
				}else{
					// Both branches give minNum equal to num. For num 5 with 20 rows, indices 4
					// down to 0 are taken, which are the five oldest.
					int minNum=(num<list.size()?num:list.size());
					if(num==list.size()){
						minNum=(num-1>=0?num:0);
					}
					for(int i=minNum-1;i>=0;--i){
						mList.add(list.get(i).getPrimaryKey());
					}
					dao.deleteIds(mList);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 按时间从活动表获取数据
	 * @param startTime
	 * @param limit
	 */
	public List<Activity> loadData(long startTime,int limit){
		QueryBuilder<ActivityJsonTable,Integer> builder=dao.queryBuilder();
		List<ActivityJsonTable> list=null;
		List<Activity> resultList=null;
		try {
			Where<ActivityJsonTable,Integer> where=builder.where();
			where.and(where.eq("type", 3), where.gt("createTime", startTime));
			builder.setWhere(where);
			builder.orderBy("createTime", false);
			builder.limit((long) limit);
			list=builder.query();
			if(list!=null&&!list.isEmpty()){
				// Stays null when no rows match or the query throws.
				resultList=ActivityBusiness.getInstance().parse(list);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultList;
	}
	
	//剔除重复的活动
	public void delOldData(List<ActivityJsonTable> list){
		if(list!=null&&!list.isEmpty()){
			int len=list.size();
			// Takes the first and last createTime as bounds. between is inclusive, so with a
			// newest-first list every type 3 row in that span is deleted.
			long startTime=list.get(0).getCreateTime();
			long endTime=list.get(len-1).getCreateTime();
			QueryBuilder<ActivityJsonTable, Integer> qb=dao.queryBuilder();
			DeleteBuilder<ActivityJsonTable, Integer> db=dao.deleteBuilder();
			try {
				Where where=qb.where();
				where.eq("type", 3).and().between("createTime", endTime, startTime);
		
				db.setWhere(where);
				db.delete();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void update(int type){
		// There is no WHERE clause, so every row's type is set.
		String sql="update user_activity_json set type ="+type;
		try {
			dao.executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
