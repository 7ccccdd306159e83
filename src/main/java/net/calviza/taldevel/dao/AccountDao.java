/*
 * Singleton DAO over the user_account table, keyed by a uid and groupId pair. Inserts get a
 * composite primary key built from uid and accountId, then go through BaseDao. Reads and deletes
 * are raw SQL strings with each text value passed through escape, then handed to queryMultiTable
 * or executeRaw. queryMultiPage pages newest-first by createTime. The delete methods either keep a
 * given accountId list or remove rows with status 3 or 0.
 */
package net.calviza.taldevel.dao;

import java.util.List;

import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.utils.Tools;

public class AccountDao extends BaseDao{
	
	/**
	 * Created lazily on the first getInstance call and reused for every later call.
	 */
	private static AccountDao mAccountDao;
	
	private final int PAGE_SIZE=10;
	
	private AccountDao(){
		// Binds the inherited dao field to the AccountTable DAO, so every BaseDao call made here
		// acts on that table.
		dao=daoHelper.getBaseDao(AccountTable.class, daoHelper.accountTableDao);
	}
	
	public static AccountDao getInstance(){
		if(mAccountDao==null){
			mAccountDao=new AccountDao();
		}
		return mAccountDao;
	}
	
	// doubles single quotes so the value can sit inside a SQL string literal
	private static String escape(String value){
		return value==null?null:value.replace("'", "''");
	}
	
	/**
	 * Returns 1 when BaseDao hands back a non-empty key. It returns 0 for a null table, an empty
	 * key, or any exception, and the exception is swallowed.
	 */
	public int insert(AccountTable table){
		int result=0;
		if(table!=null){
			try {
				String pk=AccountTable.createPrimaryKey(table.getUid(), table.getAccountId());
				table.setPrimaryKey(pk);
				String createPk=super.insert(table, false);
				if(!Tools.isEmpty(createPk)){
					result=1;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public List<AccountTable> queryMultiPage(String uid,String groupId,long createTime,boolean isFirst) {
		StringBuilder sb=new StringBuilder();
		sb.append("SELECT * FROM user_account ");
		String where="WHERE groupId='"+escape(groupId)+"' AND uid='"+escape(uid)+"' ";
		sb.append(where);
		// The first page takes the newest PAGE_SIZE rows. Later pages continue strictly before
		// createTime, e.g. the oldest createTime of the previous page. A page also takes every
		// row sharing its oldest createTime, so it may hold more than PAGE_SIZE rows.
		if(isFirst){
			// Example: if the ten newest createTimes run 100 down to 91 and an eleventh row also
			// has 91, the subquery's MIN is 91 and eleven rows come back.
			sb.append("AND createTime >= (SELECT MIN(createTime) FROM (SELECT createTime FROM user_account "+where+"ORDER BY createTime DESC LIMIT "+PAGE_SIZE+")) ");
			sb.append("ORDER BY createTime DESC ");
		}else{
			// Both the outer query and the subquery filter on createTime below the argument, which
			// is appended as a bare number, so the ten-row window is measured among older rows
			// only.
			sb.append("AND createTime < "+createTime+" AND createTime >= (SELECT MIN(createTime) FROM (SELECT createTime FROM user_account "+where+"AND createTime < "+createTime+" ORDER BY createTime DESC LIMIT "+PAGE_SIZE+")) ");
			sb.append("ORDER BY createTime DESC ");
		}
		return super.queryMultiTable(sb.toString(), AccountTable.class);
	}
	
	/**
	 * Returns early if uid or groupId is empty. A null or empty mlist leaves off the NOT IN
	 * clause, so every row for the pair is deleted.
	 */
	public void deleteOutTimeAccount(String uid,String groupId,List<String> mlist){
		if(Tools.isEmpty(uid)||Tools.isEmpty(groupId)){
			return;
		}
		StringBuilder sb=new StringBuilder();
		sb.append("DELETE FROM user_account WHERE uid='"+escape(uid)+"' AND groupId='"+escape(groupId)+"' ");
		if(mlist!=null&&!mlist.isEmpty()){
			String ids="";
			for(String s:mlist){
				ids+="'"+escape(s)+"',";
			}
			// Drops the trailing comma: ["a","b"] builds 'a','b', and becomes 'a','b'.
			ids=ids.substring(0, ids.length()-1);
			sb.append("AND accountId NOT IN("+ids+")");
		}
		super.executeRaw(sb.toString());
	}
	
	public void delete(String uid,String groupId){
		if(Tools.isEmpty(uid)||Tools.isEmpty(groupId)){
			return;
		}
		String sql="DELETE FROM user_account WHERE uid='"+escape(uid)+"' AND groupId='"+escape(groupId)+"' ";
		sql+="AND (status=3 OR status=0) ";
		super.executeRaw(sql);
	}
	
	/**
	 * Uses the same status filter as delete, newest first, so it returns exactly the rows that
	 * delete would remove.
	 */
	public List<AccountTable> queryPerson(String uid,String groupId) {
		List<AccountTable> list=null;
		String sql="SELECT * FROM user_account WHERE uid='"+escape(uid)+"' AND groupId='"+escape(groupId)+"' ";
		sql+="AND (status=3 OR status=0) ORDER BY createTime DESC";
		list=super.queryMultiTable(sql,AccountTable.class);
		return list;
	}

	
}
