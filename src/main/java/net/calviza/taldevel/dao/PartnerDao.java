/*
 * Keeps a local copy of partner records in the user_partner table through one lazily created
 * instance. insertList converts and batch-inserts a page, wiping the table first for the first
 * page and otherwise trimming it once it holds more than 300 rows. queryList reads pages sorted by
 * numeric groupId descending, and on the first page it first deletes rows with status 1.
 */
package net.calviza.taldevel.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.Partner;
import net.calviza.taldevel.db.PartnerTable;

public class PartnerDao extends BaseDao {

	private PartnerDao() {
		dao = daoHelper.getBaseDao(PartnerTable.class,
				daoHelper.partnerDao);
	}

	private static PartnerDao mPartnerDao = null;

	public static PartnerDao getInstance() {

		if (mPartnerDao == null) {
			mPartnerDao = new PartnerDao();
		}

		return mPartnerDao;
	}

	

	/**
	 * Clearing runs before the insert so the first page replaces old data; trimming runs after it
	 * so the new rows count toward the limit.
	 */
	public void insertList(List<Partner> list, 
			boolean isFirst) {

		if(isFirst){
			clearAllData();
		}
		
		List<PartnerTable> result = PartnerTable.getListTable(list);
		super.insertBatch(result);

		if(!isFirst){
			queryMaxNum();
		}
	}
	
	
	public static final int TABLE_MAX_NUM = 300;
	public static final int DELETE_NUM = 100;
	
	public void clearAllData() {

		String sql = "DELETE FROM user_partner";
		super.executeRaw(sql);
	}
	
	/**
	 * Adding 0 makes SQLite compare groupId as a number, so 9 sorts before 10; the 100 smallest
	 * groupId values are then passed to deleteIds as ids. Errors are only printed.
	 */
	private void queryMaxNum() {

		try {
			long count = dao.countOf();
			
			if(count > TABLE_MAX_NUM){
				String sql = "SELECT * FROM user_partner ORDER BY (groupId+0) ASC";					
				List<PartnerTable>list = super.queryMultiTable(sql, PartnerTable.class);
				
				List<String> delList = new ArrayList<String>();
				if(list != null && !list.isEmpty()){
				    for(int i=0;i<DELETE_NUM;i++){
					PartnerTable table = list.get(i);
					delList.add(table.getGroupId());
				    }
				    dao.deleteIds(delList);
				}
 		    }

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	  public void deleteDismiss(){
		  
		  Map<String, Object> where = new HashMap<String, Object>();
		  where.put("status", 1);
		  super.delete(where);
	  }
	  
	  public List<Partner> queryList(int page,int size,boolean isFirst){

		  if(isFirst){
			  deleteDismiss();  
		  }
		  
		  if(page <1){
			  page = 1;
		  }
		  // Example: page 3 with size 20 gives startIndex 40 and LIMIT 40,20.
		  int startIndex = (page - 1)*size;
		  String sql = "SELECT * FROM user_partner ORDER BY (groupId+0) DESC LIMIT "
		    +startIndex+","+size;
		  
			return super.queryMultiTable(sql, Partner.class);
	  }

}
