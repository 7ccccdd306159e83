/*
 * Reads and writes travel posts through one lazily created instance and builds a combined feed of
 * one user's posts. The travel list queries left-join user_member_info to add the creator's icon
 * and name. queryMultiPage unions travels, notices and activities into one PublishedContent shape,
 * then filters by uid and pages by publishTime, 10 rows at a time. The rest are single-row insert,
 * lookup and update plus a bulk status change.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.bean.Travels;
import net.calviza.taldevel.db.TravelsTable;
import net.calviza.taldevel.utils.Tools;

public class TravelsDao extends BaseDao {

	private TravelsDao() {
		dao = daoHelper.getBaseDao(TravelsTable.class,
				daoHelper.travelsDao);
	}

	private static TravelsDao mTravelsDao = null;

	public static TravelsDao getInstance() {

		if (mTravelsDao == null) {
			mTravelsDao = new TravelsDao();
		}

		return mTravelsDao;
	}

	/**
	 * Doubles single quotes so uid fits in the quoted literal of queryMultiPage.
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 插入单条数据
	 */
	public int insert(TravelsTable table) {

		// Stays 0 for a null table or any exception; becomes 1 only when BaseDao returns a
		// non-empty id.
		int effectRow = 0;

		if (table != null) {
			try {
				String pId = super.insert(table, false);
				if (!Tools.isEmpty(pId)) {
					effectRow = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return effectRow;
	}

	/**
	 * Returns every travel row, with the creator's icon and name when a member row of memberIdType
	 * 0 matches createId. The type test sits in the ON clause, so travels without a match still
	 * appear, with null userIcon and userName.
	 */
	public List<Travels> queryAll() {

		//查询语句需要关联用户表中用户头像和用户昵称一并获取
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT a.*,b.icon AS userIcon,b.name AS userName FROM ");
		sb.append("user_travels AS a LEFT JOIN user_member_info AS b ON ");
		sb.append("(a.createId=b.memberId AND b.memberIdType=0)");
		List<Travels> list = super.queryMultiTable(sb.toString(),
				Travels.class);
		return list;
	}
	
	/**
	 * 按页数查询数据
	 */
	private final int PAGE_SIZE = 10;
	
	/**
	 * Page numbers start at 1 and lower values become 1; page 3 gives offset 20 and LIMIT 20,10.
	 */
	public List<Travels> queryPage(int page) {

		if(page < 1){
			page = 1;
		}
		int offset = (page - 1) * PAGE_SIZE;
		String limit = "LIMIT " + offset + "," + PAGE_SIZE;
		List<Travels> list = super.queryMultiTable(
				"SELECT a.*,b.icon AS userIcon,b.name AS userName FROM "
						+ "user_travels AS a LEFT JOIN user_member_info AS b ON (a.createId=b.memberId AND b.memberIdType=0) "
						+ limit,
				Travels.class);
		return list;
	}

	/**
	 * Single travel by travelsId, using BaseDao's first-match lookup.
	 */
	public TravelsTable query(String travelsId) {

		Map<String, Object> where = new HashMap<String, Object>();
		where.put("travelsId", travelsId);
		TravelsTable result = (TravelsTable) super
				.queryForFirst(where);
		return result;
	}
	
	
	/**
	 * Updates the row matching the table's id and returns the changed-row count, or 0 after a
	 * printed SQLException.
	 */
	public int update(TravelsTable table) {
		int effectRow = 0;
		try {
			effectRow = dao.update(table);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return effectRow;
	}
	
	/**
	 * Values written to the type column of queryMultiPage, telling which source table each row
	 * came from.
	 */
	public static final int TYPE_TRAVELS = 0;
	public static final int TYPE_NOTICE  = 1;
    public static final int TYPE_ACTION = 2;
    
	
	/**
	 * Each UNION ALL branch maps its table onto the same aliased columns so the rows line up.
	 * Travels and notices take the group's profile (memberIdType 1, matched on groupId), while
	 * activities take the user's (memberIdType 0, matched on uid) and map primaryKey, createTime,
	 * endTime, isPublic and remoteCoverUrl onto id, publishTime, updateTime, visible and image.
	 * The uid filter and ordering apply to the combined result.
	 */
	public List<PublishedContent> queryMultiPage(String uid,long offset,boolean isFirst) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ( ");
		sb.append("SELECT a.content AS content,a.uid AS uid,a.groupId AS groupId,a.name AS title,b.name AS nickname,b.icon AS icon,");
		sb.append("a.travelsId AS id,"+TYPE_TRAVELS+" AS type,a.publishTime AS publishTime,a.updateTime AS updateTime,");
		sb.append("a.praise AS praise,a.status AS status,a.step AS step,a.visible AS visible,a.commentNum AS commentNum,a.image AS image ");
		sb.append("FROM user_travels AS a LEFT JOIN user_member_info AS b ON (a.groupId=b.memberId AND b.memberIdType=1) ");
		sb.append("UNION ALL ");
		sb.append("SELECT a.content AS content,a.uid AS uid,a.groupId AS groupId,a.name AS title,b.name AS nickname,b.icon AS icon,");
		sb.append("a.noticeId AS id,"+TYPE_NOTICE+" AS type,a.publishTime as publishTime,a.updateTime as updateTime,");
		sb.append("a.praise AS praise,a.status AS status,a.step AS step,a.visible AS visible,a.commentNum AS commentNum,a.image AS image ");
		sb.append("FROM user_notice AS a LEFT JOIN user_member_info AS b ON (a.groupId=b.memberId AND b.memberIdType=1)");
		
		sb.append("UNION ALL ");
		sb.append("SELECT a.content AS content,a.uid AS uid,a.groupId AS groupId,a.name AS title,b.name AS nickname,b.icon AS icon,");
		sb.append("a.primaryKey AS id,"+TYPE_ACTION+" AS type,a.createTime AS publishTime,a.endTime AS updateTime,");
		// For activities, step is filled from commentNum.
		sb.append("a.praise AS praise,a.status AS status,a.commentNum AS step,a.isPublic AS visible,a.commentNum AS commentNum,a.remoteCoverUrl AS image ");
		sb.append("FROM user_activity AS a LEFT JOIN user_member_info AS b ON (a.uid=b.memberId AND b.memberIdType=0)");
		
		// The first page takes the 10 newest items; later pages pass the last shown publishTime as
		// offset, so offset 5000 returns the next 10 with publishTime below 5000.
		if(isFirst){
			sb.append(") WHERE uid='"+escape(uid)+"' ORDER BY publishTime DESC ");
     		sb.append("LIMIT "+PAGE_SIZE);
		}else{
			sb.append(") WHERE uid='"+escape(uid)+"' AND publishTime < "+offset+" ORDER BY publishTime DESC ");
	        sb.append("LIMIT "+PAGE_SIZE);
		}
		
		List<PublishedContent> list = super.queryMultiTable(sb.toString(), 
				PublishedContent.class);
		return list;		
	}
	
	
	/**
	 * Sets status 1338 on every row whose status is 1340, passing BaseDao a column-to-value map
	 * and a where map.
	 */
	public void markPublishingAsUnpublished(){
		
	    Map<String,Object>update = new HashMap<String,Object>();
	    update.put("status",1338);
	    
	    Map<String,Object>where = new HashMap<String,Object>();
	    where.put("status", 1340);
	    
	    super.update(update, where);
	}
	
	
}
