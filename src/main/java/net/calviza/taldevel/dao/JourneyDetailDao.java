/*
 * Reads and deletes the detail rows of journeys. One query joins journey to journey_detail in raw
 * SQL and maps the result onto JourneyItem through column aliases. Another uses an ORMLite
 * QueryBuilder on journey_detail alone with a two-key sort. Access goes through one lazily created
 * shared instance, whose constructor binds the inherited dao to the detail table.
 */
package net.calviza.taldevel.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.widget.JourneyItem;

public class JourneyDetailDao extends BaseDao{

	private static JourneyDetailDao mJourneyDetailDao = null;
	
	private JourneyDetailDao() {
		dao = daoHelper.getBaseDao(JourneyDetailTable.class,daoHelper.journeyDetailDao);
	}

	public static JourneyDetailDao getInstance() {
		if (mJourneyDetailDao == null) {
			mJourneyDetailDao = new JourneyDetailDao();
		}
		return mJourneyDetailDao;
	}
	
	/**
	 * The join keeps only details whose journey row belongs to this uid, sorted by orders.
	 * JourneyDao.queryList and getJourney then set each item's score and display date.
	 */
	public List<JourneyItem> query(String uid,String journeyId) {
		String whereSql = " where  journey.uid = "+ quote(uid);
		String journeySql = " and  journey.journeyId = " + quote(journeyId);
		return queryMultiTable(" select journey.uid as mId, journey.journeyId as mjourneyId ,  "
				+ " detail.content as mDetail, detail.time as time, "
				+ "detail.startTime as mStartTime , detail.endTime as mEndTime ,"
				+ " detail.createVersion as mCreateVersion, detail.editVersion as mLastModifyVersion , detail.delVersion as mDeleteVersion ,"
				+ "detail.orders as mAddOrder  "
				+ "from journey " 
				+ " JOIN journey_detail as detail on   journey.journeyId = detail.journeyId "
				+ whereSql
				+ journeySql
				+ " order by detail.orders asc ",JourneyItem.class);
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so it's becomes 'it''s',
	 * and a null value becomes 'null'.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Filters by journey id only and sorts by start time, then orders, both ascending. It returns
	 * null when building or running the query throws.
	 */
	public List<JourneyDetailTable> queryList(String journeyId) {
		List<JourneyDetailTable> list = null;
		
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("journeyId", journeyId);
		
		QueryBuilder qb = dao.queryBuilder();
		Where mWhere = qb.where();
		
		try {
			mWhere = getWhere(where, mWhere);
			qb.setWhere(mWhere);
			qb.orderBy("startTime",true).orderBy("orders", true);
			list = qb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Deletes every detail row of the journey, whatever user owns it.
	 */
	public void delJourneyDetail(String journeyId){
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("journeyId", journeyId);
		delete(where);
	}
}
