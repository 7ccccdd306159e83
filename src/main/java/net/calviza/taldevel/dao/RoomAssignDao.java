/*
 * Caches room-assignment records per uid and groupId in the room_assign table through one lazily
 * created instance, each row keyed by uid + "_" + assignId. Callers pass server pages sorted
 * newest first; the refresh and load methods take the first and last dates as a window and make
 * the stored rows inside it match the page, while an empty page clears rows, all of them for
 * refresh and those older than the cursor for load. The history writers keep stored rows whose
 * assignId reappears, whereas the normal-member writers delete and reinsert the whole window. The
 * history readers return 15 rows and the normal-member readers 5, newest first, with date < time
 * as the cursor for later pages.
 */
package net.calviza.taldevel.dao;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

public class RoomAssignDao extends BaseDao {

    /**
     * Log tag for the batch-write messages in insertOrUpdateBatch.
     */
    public static final String TAG = RoomAssignDao.class.getSimpleName();


	private RoomAssignDao() {
		dao = daoHelper.getBaseDao(RoomAssignTable.class, daoHelper.roomAssignDao);
	}

	private static RoomAssignDao mRoomAssignDao = null;

	public static RoomAssignDao getInstance() {
		if (mRoomAssignDao == null) {
			mRoomAssignDao = new RoomAssignDao();
		}
		return mRoomAssignDao;
	}

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal, e.g. a'b becomes
     * a''b. A null stays null, and string concatenation then writes the text null into the query.
     */
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Row limit for getFirstPageHistoryList and getLoadHistoryList.
     */
    public static final int CREATOR_OR_ADMIN_HISTORY_PAGE_SIZE = 15;

    /**
     * Reconciles the stored rows of one uid and groupId with a freshly fetched history page. Rows
     * in the page's date window whose assignId is missing from the page are deleted, page entries
     * whose assignId is already stored are left as they are, and the rest are inserted. If the
     * lookup query throws, oldList stays null and every entry is inserted.
     */
    public void insertRefreshHistoryList(String uid,String groupId,List<RoomAssignTable> newList){

        if(newList != null && !newList.isEmpty()){
            // Assumes newList is sorted by date descending: dates 900, 600, 300 give the window
            // 300..900, both ends inclusive.
            long minTime = newList.get(newList.size() -1).getDate();
            long maxTime = newList.get(0).getDate();
            List<RoomAssignTable> oldList = null;
            try {
                String sqlByTime = "SELECT * FROM room_assign WHERE date>="
                        + minTime + " AND date<=" + maxTime;

                String sqlByUser = " AND uid='" + escape(uid) + "' AND groupId='" + escape(groupId) + "'";

                oldList = super.queryMultiTable(sqlByTime + sqlByUser, RoomAssignTable.class);

                if(oldList != null && !oldList.isEmpty()){
                    List<String> delList = new ArrayList<String>();
                    for(RoomAssignTable oldTable:oldList){
                        boolean isExists = false;
                        for(RoomAssignTable newTable : newList){
                            // Every new entry needs a non-null assignId, since equals is called on
                            // it; one match is enough to keep the old row.
                            if(newTable.getAssignId().equals(oldTable.getAssignId())){
                                isExists = true;
                                break;
                            }
                        }
                        if(!isExists){
                            delList.add(oldTable.getPrimaryKey());
                        }
                    }
                    // Deletes by primary key, the uid_assignId value that insert assigns.
                    dao.deleteIds(delList);
                }
            } catch (Exception e) {
            e.printStackTrace();
           }

            List<RoomAssignTable> addList;
            // With nothing stored in the window, the whole page is inserted as given.
            if(oldList == null || oldList.isEmpty()){

                addList = newList;

            }else {

                // Collects only entries with no stored row of the same assignId; stored rows are
                // not updated with the new data.
                addList = new ArrayList<RoomAssignTable>(1);
                for(RoomAssignTable newTable:newList){
                    boolean isExists = false;
                    for(RoomAssignTable oldTable:oldList){
                        if(newTable.getAssignId().equals(oldTable.getAssignId())){
                        isExists = true;
                        break;
                        }
                    }
                    if(!isExists){

                        addList.add(newTable);
                    }
                }
            }

            // Null entries are skipped; insert returns 0 and logs nothing when a row fails.
            int count = addList.size();
            for(int i=0;i<count;i++){
                 RoomAssignTable table = addList.get(i);
                if(table != null){

                insert(table);
                 }
            }
        }else{

            // An empty refresh page means no history remains, so every row for this uid and
            // groupId is removed.
            deleteAll(uid,groupId);
        }
    }


    /**
     * Same reconciliation as insertRefreshHistoryList, for a page loaded before cursor time; the
     * two differ only when the page is empty.
     */
    public void insertLoadHistoryList(String uid,String groupId,long time,List<RoomAssignTable> newList){

        if(newList != null && !newList.isEmpty()){
            long minTime = newList.get(newList.size() -1).getDate();
            long maxTime = newList.get(0).getDate();
            List<RoomAssignTable> oldList = null;
            try {
                String sqlByTime = "SELECT * FROM room_assign WHERE date>="
                        + minTime + " AND date<=" + maxTime;

                String sqlByUser = " AND uid='" + escape(uid) + "' AND groupId='" + escape(groupId) + "'";

                oldList = super.queryMultiTable(sqlByTime + sqlByUser, RoomAssignTable.class);

                if(oldList != null && !oldList.isEmpty()){
                    List<String> delList = new ArrayList<String>();
                    for(RoomAssignTable oldTable:oldList){
                        boolean isExists = false;
                        for(RoomAssignTable newTable : newList){
                            if(newTable.getAssignId().equals(oldTable.getAssignId())){
                                isExists = true;
                                break;
                            }
                        }
                        if(!isExists){
                            delList.add(oldTable.getPrimaryKey());
                        }
                    }
                    dao.deleteIds(delList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<RoomAssignTable> addList;
            if(oldList == null || oldList.isEmpty()){

                addList = newList;

            }else {

                addList = new ArrayList<RoomAssignTable>(1);
                for(RoomAssignTable newTable:newList){
                    boolean isExists = false;
                    for(RoomAssignTable oldTable:oldList){
                        if(newTable.getAssignId().equals(oldTable.getAssignId())){
                            isExists = true;
                            break;
                        }
                    }
                    if(!isExists){

                        addList.add(newTable);
                    }
                }
            }

            int count = addList.size();
            for(int i=0;i<count;i++){
                RoomAssignTable table = addList.get(i);
                if(table != null){

                    insert(table);
                     }
            }
        }else{

            // An empty older page removes only rows dated before the cursor, keeping the newer
            // rows already shown.
            deleteAllByTime(uid,groupId,time);
        }
    }



    /**
     * Returns the 15 newest rows for the pair, ordered by date descending.
     */
    public List<RoomAssignTable> getFirstPageHistoryList(String uid,String groupId) {

        String sql = "SELECT * FROM room_assign WHERE uid='" + escape(uid) + "' AND groupId='" + escape(groupId) + "'";
        sql += " ORDER BY date DESC LIMIT " + CREATOR_OR_ADMIN_HISTORY_PAGE_SIZE;

        List<RoomAssignTable> roomAssignTables = super.queryMultiTable(sql,
                RoomAssignTable.class);
        return roomAssignTables;
    }


    /**
     * Next history page: up to 15 rows strictly older than time, which callers pass as the cursor;
     * time 300 returns rows dated 299 and below, newest first. Returns null if the query throws.
     */
    public List<RoomAssignTable> getLoadHistoryList(String uid,String groupId,long time){

        List<RoomAssignTable> tableList = null;
        try {
        String sql = "SELECT * FROM room_assign WHERE date<" + time + " AND uid='" +
              escape(uid) + "' AND groupId='" + escape(groupId) + "'";
        sql +=" ORDER BY date DESC LIMIT "+CREATOR_OR_ADMIN_HISTORY_PAGE_SIZE;

             tableList = super.queryMultiTable(sql, RoomAssignTable.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableList;
    }


	/**
	 * Looks up one row where uid, groupId and assignId all match.
	 */
	public RoomAssignTable query(String uid,String groupId,String assign) {

		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("groupId", groupId);
        where.put("assignId", assign);
        RoomAssignTable result = (RoomAssignTable) super
				.queryForFirst(where);
		return result;
	}
	
	/**
	 * Removes rows with this assignId whatever their uid or groupId; the result comes straight
	 * from BaseDao.
	 */
	public boolean delete(String assignId){
		
		Map<String,Object> where = new HashMap<String,Object>();
		where.put("assignId", assignId);
		return super.delete(where);
	}

    /**
     * Builds the primary key from uid and assignId, so uid u7 and assignId 42 give u7_42 and one
     * user's assignment maps to one row. Returns 1 when BaseDao reports a non-empty id, and 0 for
     * a null table or any exception, which is swallowed without logging.
     */
    public int insert(RoomAssignTable table) {

        int effectRow = 0;

        if (table != null) {
            try {
                table.setPrimaryKey(table.getUid()+"_"+table.getAssignId());

                String pId = super.insert(table,false);
                if(!Tools.isEmpty(pId)){
                    effectRow = 1;
                }
            } catch (Exception e) {

            }
        }

        return effectRow;
    }


    /**
     * Like insert but uses createOrUpdate, so a row with the same uid_assignId key is overwritten
     * instead of kept. The table must be non-null; only SQLException is caught, turning the result
     * into 0.
     */
    public int insertOrUpdate(RoomAssignTable table) {

        int effectRow = 1;

        try {
            table.setPrimaryKey(table.getUid()+"_"+table.getAssignId());
            dao.createOrUpdate(table);
        } catch (SQLException e) {
            effectRow = 0;
            e.printStackTrace();
        }

        return effectRow;
    }



    /**
     * Writes the list inside one ORMLite transaction. Each row's SQLException is caught inside the
     * callable, so a bad row is skipped and the others still commit; only an exception escaping
     * call rolls the batch back. Null or empty lists return before any logging.
     */
    public void insertOrUpdateBatch(final List<RoomAssignTable> list) {

        if (list == null || list.isEmpty()) {
            return;
        }
        Debuger.logD(TAG,"批量写入开始");
        try {

            TransactionManager.callInTransaction(daoHelper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            int size = list.size();
                            for (int i = 0; i < size; i++) {

                                RoomAssignTable table = list.get(i);
                                try {
                                    table.setPrimaryKey(table.getUid()+"_"+table.getAssignId());
                                    dao.createOrUpdate(table);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            }

                            return null;
                        }
                    });
        } catch (SQLException e) {
            // Reached when the transaction itself fails; the end message below is still logged.
            Debuger.logD(TAG,"批量写入异常");
            e.printStackTrace();
        }
        Debuger.logD(TAG,"批量写入结束");
    }


    /**
     * Used as the LIMIT by getLoadRoomInfoListForGroupNormalMember and
     * getFirstPageListForGroupNormalMember.
     */
    public static final int NORMAL_ROOM_INFO_PAGE_SIZE = 5;//每页的房票条数


    /**
     * Replaces the page's date window for normal members: every stored row between the last and
     * first entry's dates, inclusive, is deleted, then each non-null entry is inserted, so changed
     * entries replace their old rows. An empty list clears all rows for the pair.
     */
    public void insertRefreshListForGroupNormalMember(String uid,String groupId,List<RoomAssignTable> list){

       if(list != null && !list.isEmpty()){
         long minTime = list.get(list.size()-1).getDate();
         long maxTime = list.get(0).getDate();

         deleteDataByTime(uid,groupId,minTime,maxTime);

         int count = list.size();
          for(int i=0;i<count;i++){
              RoomAssignTable item = list.get(i);
              if(item != null){

                  insert(item);
              }
          }
       }else{

           deleteAll(uid,groupId);
       }
    }


    /**
     * Same delete-then-insert as the refresh variant, for an older page; an empty list instead
     * removes rows dated before time.
     */
    public void insertLoadListForGroupNormalMember(String uid,String groupId,long time,List<RoomAssignTable> list){

        if(list != null && !list.isEmpty()){
            long minTime = list.get(list.size()-1).getDate();
            long maxTime = list.get(0).getDate();

            deleteDataByTime(uid, groupId, minTime, maxTime);

            int count = list.size();
            for(int i=0;i<count;i++){
                RoomAssignTable item = list.get(i);
                if(item != null){
                  insert(item);
                }
            }
        }else{

            deleteAllByTime(uid,groupId,time);
        }
    }



    /**
     * Collects the primary keys of rows for the pair with minTime <= date <= maxTime and deletes
     * them in one deleteIds call; errors are only printed.
     */
    private void deleteDataByTime(String uid,String groupId,long minTime,long maxTime){

        try {
            String sqlByTime = "SELECT * FROM room_assign WHERE date>="
                    + minTime+ " AND date<="+maxTime;
            String sqlByUser = " AND uid='"+escape(uid)+"' AND groupId='"+escape(groupId)+"'";

            List<RoomAssignTable>list = super.queryMultiTable(sqlByTime+sqlByUser,RoomAssignTable.class);
            if(list != null && !list.isEmpty()){
                List<String>delList = new ArrayList<String>();
               int count = list.size();
                for(int i=0;i<count;i++){
                    RoomAssignTable table = list.get(i);
                    delList.add(table.getPrimaryKey());
                }
                dao.deleteIds(delList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Deletes every row for the pair, selecting their primary keys first.
     */
    private void deleteAll(String uid,String groupId){

        try {
        String sql = "SELECT * FROM room_assign WHERE uid='"+escape(uid)+"' AND groupId='"+escape(groupId)+"'";

        List<RoomAssignTable>list = super.queryMultiTable(sql+"",RoomAssignTable.class);
            if(list != null && !list.isEmpty()){
                List<String>delList = new ArrayList<String>();
                int count = list.size();
                for(int i=0;i<count;i++){
                    RoomAssignTable table = list.get(i);
                    delList.add(table.getPrimaryKey());
                }
                dao.deleteIds(delList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes rows of the pair with date strictly below time; rows dated exactly time stay.
     */
    private void deleteAllByTime(String uid,String groupId,long time){

        try {
            String sql = "SELECT * FROM room_assign WHERE date<"+time+" AND uid='"+escape(uid)+"' AND groupId='"+escape(groupId)+"'";

            List<RoomAssignTable>list = super.queryMultiTable(sql+"", RoomAssignTable.class);
            if(list != null && !list.isEmpty()){
                List<String>delList = new ArrayList<String>();
                int count = list.size();
                for(int i=0;i<count;i++){
                    RoomAssignTable table = list.get(i);
                    delList.add(table.getPrimaryKey());
                }
                dao.deleteIds(delList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Next normal-member page: up to 5 rows dated before time, newest first; null if the query
     * throws.
     */
    public List<RoomAssignTable> getLoadRoomInfoListForGroupNormalMember(String uid,String groupId,long time){

        List<RoomAssignTable> tableList = null;
        try {
            String sql = "SELECT * FROM room_assign WHERE date<" + time + " AND uid='" +
                     escape(uid)+ "' AND groupId='" + escape(groupId) + "'";
            sql +=" ORDER BY date DESC LIMIT "+NORMAL_ROOM_INFO_PAGE_SIZE;

            tableList = super.queryMultiTable(sql, RoomAssignTable.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableList;
    }



    /**
     * First normal-member page: the 5 newest rows for the pair, or null if the query throws.
     */
    public List<RoomAssignTable> getFirstPageListForGroupNormalMember(String uid,String groupId){

        List<RoomAssignTable> list = null;
        try {
            String sqlByUser = "SELECT * FROM room_assign WHERE uid='"+escape(uid)+"'";
            String sqlByGroup = " AND groupId='"+escape(groupId)+"'";

            list = super.queryMultiTable(sqlByUser+sqlByGroup+" ORDER BY date DESC LIMIT "+NORMAL_ROOM_INFO_PAGE_SIZE,
                    RoomAssignTable.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
