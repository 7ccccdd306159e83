/*
 * Reads and updates rows of the user_comment table, mostly through raw SQL that left-joins the
 * member info table so each Comment also carries the author's icon and name. Reading a user's
 * comments sets them to unread=1 right after the read, which removes them from getUnreadTotal's
 * count. The deletes here only touch rows already set that way.
 */
package net.calviza.taldevel.dao;

import com.j256.ormlite.dao.GenericRawResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.bean.Comment;
import net.calviza.taldevel.db.CommentTable;

public class CommentDao extends BaseDao {

	private static CommentDao mCommentDao = null;

	private CommentDao() {
		// Runs after BaseDao's constructor has called init(), so daoHelper is already set here.
		dao = daoHelper.getBaseDao(CommentTable.class, daoHelper.commentDao);
	}

	public static CommentDao getInstance() {
		// The instance is created lazily on the first call and reused afterwards.
		if (mCommentDao == null) {
            mCommentDao = new CommentDao();
        }
		
		return mCommentDao;
	}
	
	public List<Comment> queryAll() {
		return super.queryMultiTable(getSql(), Comment.class);
	}

	public List<Comment> queryCurrentUserAll(String uid) {
		// escape single quotes so uid cannot break out of the SQL literal
		String safeUid = String.valueOf(uid).replace("'", "''");
		String sql = getSql() + "WHERE a.uid='" + safeUid + "' AND a.unread=0";
		List<Comment> list = super.queryMultiTable(sql, Comment.class);
		
		// Runs after the list is read, so the returned list still holds the rows that were
		// unread=0.
		updateUnread(uid);
		
		return list;
	}

	public	void	updateUnread(String uid)
	{
		Map<String, Object>	where=new HashMap<String, Object>();
		
		where.put("uid", uid);
		
		Map<String, Object>	update=new HashMap<String, Object>();
		
		update.put("unread", 1);
		
		update(update, where);
	}
	
	public	void	updateUnread(int id)
	{
		Map<String, Object>	where=new HashMap<String, Object>();
		
		where.put("id", id);
		
		Map<String, Object>	update=new HashMap<String, Object>();
		
		update.put("unread", 1);
		
		update(update, where);
	}
	
	public List<Comment> queryPage(int pageIndex) {
		int pageSize = 10;
		// A pageIndex below 1 is treated as 1; page 2 gives offset 10, and the SQL ends with LIMIT
		// 10,10.
		int offset = ((pageIndex < 1 ? 1 : pageIndex) - 1) * pageSize;
		String sql = getSql() + "LIMIT " + offset + "," + pageSize;
		return super.queryMultiTable(sql, Comment.class);
	}

	public	int		getUnreadTotal(String uid)
	{
		int	total	=	0;
		// escape single quotes so uid cannot break out of the SQL literal
		String safeUid = String.valueOf(uid).replace("'", "''");
		String sql = "SELECT COUNT(id) AS total FROM user_comment WHERE uid='" + safeUid + "' and unread=0";
		
		try
		{
			GenericRawResults<String[]>	result =	dao.queryRaw(sql);
			
			if (result != null)
			{
				// The first column of the first row holds the count; a missing or unparsable value
				// leaves total at 0.
				total	=	Integer.parseInt(result.getFirstResult()[0]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return	total;
	}
	
	public	List<Comment>	getListById(int... list)
	{
		List<Comment> result = new ArrayList<Comment>();

		if (list.length > 0) {
			for (int id : list) {
				// Ids of 0 or below and ids with no row are skipped, and each comment found is
				// also set to unread=1.
				if (id > 0) {
					Comment cmt = queryById(id);
					if (cmt != null) {
						result.add(cmt);
						updateUnread(id);
					}
				}
			}
		}

		return result;
	}
	
	public Comment queryById(int id) {
		String sql = getSql() + "WHERE a.id=" + id;
		return super.queryMultiTable(sql, Comment.class, false);
	}
	
	public void delete(String uid) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("unread", 1);
		
		// Both conditions must hold, so rows of this uid that are still unread=0 stay.
		super.delete(where);
	}
	
	private String getSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT a.*,b.icon AS userIcon,b.name AS userName FROM ");
		// The LEFT JOIN keeps comments whose author has no member info row, with userIcon and
		// userName then null. The trailing space lets callers append WHERE or LIMIT directly.
		sql.append("user_comment AS a LEFT JOIN user_member_info AS b ON (a.createId=b.memberId AND b.memberIdType=0) ");
		
		return sql.toString();
	}

	public void delete(String uid, String attachId) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("unread", 1);
		where.put("attachId", attachId);

		super.delete(where);
	}
}
