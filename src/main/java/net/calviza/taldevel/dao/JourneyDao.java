/*
 * Reads and deletes journey rows for a user in two ways: through the inherited map-based helpers
 * on the journey table, or through raw joins of journey with journey_detail that are mapped onto
 * bean or widget classes. The widget-building methods take journey headers from here and their
 * detail items from JourneyDetailDao. They fill in each item's score and display date before
 * attaching the list to its journey. Callers reach every method through one lazily created shared
 * instance, whose constructor binds the inherited dao to the journey table before any query runs.
 */
package net.calviza.taldevel.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.calviza.taldevel.bean.Journey;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.widget.JourneyItem;

public class JourneyDao extends BaseDao {

	/**
	 * Shared instance handed out by getInstance and created on its first call.
	 */
	private static JourneyDao mJourneyDao = null;

	private JourneyDao() {
		// Points the inherited dao at the journey table, so the map-based helpers inherited from
		// BaseDao act on it.
		dao = daoHelper.getBaseDao(JourneyTable.class,daoHelper.journeyDao);
	}
	
	public static JourneyDao getInstance() {
		if (mJourneyDao == null) {
			mJourneyDao = new JourneyDao();
		}
		return mJourneyDao;
	}

	/**
	 * Returns the ids of the user's journeys whose show column is 1, in the order the query
	 * returns them. The result is an empty list, not null, when nothing matches or the query
	 * yields null.
	 */
	public List<String> queryJustJourneyIds(String uid){
		List<String> ids = new LinkedList<String>();
		
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("show", 1);
		
		List<JourneyTable> journeyTables = JourneyDao.getInstance().query(where);
		if (journeyTables != null 
				&& journeyTables.size() != 0) {
			for (JourneyTable table : journeyTables) {
				ids.add(table.getJourneyId());
			}
		}
		
		return ids;
	}
	
	/**
	 * The inner join gives one Journey bean per detail row, so a journey with three details yields
	 * three beans that repeat the header columns, and a journey with no details yields none. The
	 * aliases must match Journey's field names for the mapping to fill them, and rows are sorted
	 * by journey start time.
	 */
	public List<Journey> query(String uid) {
		String whereSql = " where  journey.uid = " + uid;
		return queryMultiTable(" select journey.uid as uid, journey.journeyId as journeyId , journey.name as name ,journey.time as time ,"
				+ "journey.version as journeyVesion,  journey.startTime as journeyStartTime, journey.endTime as journeyEndTime , "
				+ "journey.startDate as journeyStartDate, journey.endDate as journeyEndDate, "
				+ " journey.originator as originator ,"
				+ "journey.players as players, detail.content as content,  detail.time as detailUpdateTime, "
				+ "detail.startTime as detailStartTime , detail.endTime as detailEndTime ,"
				+ " detail.createVersion as detailCreateVersion, detail.editVersion as detailEditVersion , detail.delVersion as detailDelVersion ,"
				+ "detail.orders as orders  "
				+ "from journey "
				+ " JOIN journey_detail as detail on   journey.journeyId = detail.journeyId "
				+ whereSql
				+ " order by journey.startTime asc ",Journey.class);
	}

	/**
	 * Same join and mapping as query(String), narrowed to a single journey id.
	 */
	public List<Journey> query(String uid,String journeyId) {
		String whereSql = " where  journey.uid = "+ uid;
		// Single quotes inside the id are doubled so the value stays one SQL string literal, and
		// String.valueOf turns a null id into the text null.
		String journeySql = " and  journey.journeyId = '" + String.valueOf(journeyId).replace("'", "''") + "'";
		return queryMultiTable(" select journey.uid as uid, journey.journeyId as journeyId , journey.name as name , journey.time as time, "
				+ "journey.version as journeyVesion,  journey.startTime as journeyStartTime, journey.endTime as journeyEndTime ,"
				+ " journey.startDate as journeyStartDate, journey.endDate as journeyEndDate, "
				+ " journey.originator as originator ,"
				+ "journey.players as players, detail.content as content, "
				+ " detail.time as detailUpdateTime, detail.startTime as detailStartTime , detail.endTime as detailEndTime ,"
				+ " detail.createVersion as detailCreateVersion, detail.editVersion as detailEditVersion , detail.delVersion as detailDelVersion ,"
				+ "detail.orders as orders  "
				+ "from journey " 
				+ " JOIN journey_detail as detail on   journey.journeyId = detail.journeyId "
				+ whereSql
				+ journeySql
				+ " order by journey.startTime asc ",Journey.class);
	}
	
	/**
	 * Converts the first journey row for this user and id into a widget Journey with no items
	 * attached. It returns null when no row exists or when obtain throws, including when the
	 * version is null and intValue fails.
	 */
	public net.calviza.taldevel.widget.Journey queryEntity(String uid,String journeyId) {
		net.calviza.taldevel.widget.Journey journey = null;

		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("journeyId", journeyId);

		JourneyTable journeyTable = (JourneyTable) getInstance().queryForFirst(
				where);

		if (journeyTable != null) {

			try {
				journey = net.calviza.taldevel.widget.Journey.obtain(journeyTable.getJourneyId(),
						journeyTable.getOriginator(), journeyTable.getName(),
						journeyTable.getStartTime(),
						journeyTable.getEndTime(), 
						journeyTable.getVersion().intValue(),
						journeyTable.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return journey;
	}
	
	/**
	 * Builds a widget Journey, items included, for each of the user's journeys whose show column
	 * is 1, and runs one detail query per journey.
	 */
	public List<net.calviza.taldevel.widget.Journey> queryList(String uid){
		List<net.calviza.taldevel.widget.Journey> list = new ArrayList<net.calviza.taldevel.widget.Journey>();
		
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("uid",uid);
		where.put("show",1);
		
		List<JourneyTable> journeyTables = JourneyDao.getInstance().query(where);
		
		if (journeyTables != null 
				&& journeyTables.size() > 0) {
			for (int i = 0; i < journeyTables.size(); i++) {
				
				net.calviza.taldevel.widget.Journey journey = net.calviza.taldevel.widget.Journey.obtain(journeyTables.get(i).getJourneyId(), 
											journeyTables.get(i).getOriginator(), 
											journeyTables.get(i).getName(), 
											journeyTables.get(i).getStartTime(), 
											journeyTables.get(i).getEndTime(), 
											journeyTables.get(i).getVersion().intValue(), 
											journeyTables.get(i).getTime());
				 
				List<JourneyItem> itemList = JourneyDetailDao.getInstance().query(uid, journeyTables.get(i).getJourneyId());
				
				if (itemList != null) {
					for (int j = 0; j < itemList.size(); j++) {
						JourneyItem item = itemList.get(j);
						// Each item's score combines its start time with its add order, and its
						// display date is its start time formatted in the MM_DD_EEEE style.
						item.setmScore(item.getmStartTime() + item.getmAddOrder());
						item.setmShowDate(DateUtil.toString(item.getmStartTime(), DateStyle.MM_DD_EEEE));

					}
					// When the detail query returns null, the journey is still added to the list,
					// with no items set.
					journey.setItems(itemList);
				}
				
				list.add(journey);
			}
		}

		return list;
	}

	/**
	 * Removes only the journey rows matching the user and id; journey_detail rows are left alone,
	 * and JourneyDetailDao.delJourneyDetail clears those by id.
	 */
	public boolean delete(String uid,String journeyId) {
		
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("journeyId", journeyId);
		
		return JourneyDao.getInstance().delete(where);
	}
	
	/**
	 * Builds one journey like a queryList entry but without the show filter. Details are fetched
	 * and prepared first, then attached only if the header exists, so the result is null when no
	 * journey row matches.
	 */
	public net.calviza.taldevel.widget.Journey getJourney(String mUid,String mJourneyId){
		net.calviza.taldevel.widget.Journey mJourney = null;
		List<JourneyItem> itemList = JourneyDetailDao.getInstance().query(mUid,mJourneyId);
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				JourneyItem item = itemList.get(i);
				item.setmScore(item.getmStartTime() + item.getmAddOrder());
				item.setmShowDate(DateUtil.toString(item.getmStartTime(),
						DateStyle.MM_DD_EEEE));

			}
		}
		mJourney = JourneyDao.getInstance().queryEntity(mUid, mJourneyId);
		
		
		if (mJourney != null) {
			mJourney.setItems(itemList);
		}
		
		return mJourney;
	}
	
	/**
	 * Returns the first matching row as the table class itself, without converting it to a widget.
	 */
	public JourneyTable queryTable(String uid,String journeyId){
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("journeyId", journeyId);

		JourneyTable table = (JourneyTable) queryForFirst(where);
		
		return table;
	}
	
}
