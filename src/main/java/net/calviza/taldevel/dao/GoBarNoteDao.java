/*
 * Caches notes in gobar_note for a list that pages by createTime. A refresh first unpins every
 * note, then removes the non-pinned notes in the incoming time window, inserts the new ones, and
 * trims the table. Load-more replaces only its own window. Reads return pinned notes followed by
 * pages of up to QUERY_NUM non-pinned notes, newest first. getLoadList takes the createTime of the
 * last note shown to fetch the next page.
 */
package net.calviza.taldevel.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.db.GoBarNoteTable;
import net.calviza.taldevel.response.GoBarNoteInfo;

/**
 * gobar笔记
 * 
 */
public class GoBarNoteDao extends BaseDao {

	/**
	 * Page size: the number of non-pinned notes per read.
	 */
	public static final int QUERY_NUM = 5;
	/**
	 * Trim threshold. It counts pinned rows, but only non-pinned rows are deleted.
	 */
	public static final int TABLE_MAX_NUM = 30;

	private static GoBarNoteDao mGoBarNoteDao = null;

	private GoBarNoteDao() {
		dao = daoHelper.getBaseDao(GoBarNoteTable.class, daoHelper.gobarNoteDao);
	}

	public static GoBarNoteDao getInstance() {
		if (mGoBarNoteDao == null) {
			mGoBarNoteDao = new GoBarNoteDao();
		}
		return mGoBarNoteDao;
	}

	/**
	 * 第一次刷新获取几条数据
	 */
	public void insertRefreshList(List<GoBarNoteInfo> list, long minTime, long maxTime) {
		if (list != null && !list.isEmpty()) {
			// 将原先的top置为0
			markAllTopNo();
			// 清除指定时间段的数据
			deleteDataByTime(minTime, maxTime);

			for (GoBarNoteInfo info : list) {
				if (info != null) {
					GoBarNoteTable table = GoBarNoteTable.getTable(info);
					super.insert(table, false);
				}
			}
			// 数据库中最多保存30条记录
			queryMaxNum();
		}
	}

	/**
	 * 上拉加载更多
	 */
	public void insertLoadList(List<GoBarNoteInfo> list) {
		if (list != null && !list.isEmpty()) {
			// Assumes the list is newest first. Times 500, 400, 300 give the window [300, 500]; a
			// list in the opposite order gives min > max and an empty window.
			long minTime = list.get(list.size() - 1).getCreateTime();
			long maxTime = list.get(0).getCreateTime();
			deleteDataByTime(minTime, maxTime);

			for (GoBarNoteInfo info : list) {
				if (info != null) {
					GoBarNoteTable table = GoBarNoteTable.getTable(info);
					super.insert(table, false);
				}
			}
		}
	}

	/**
	 * 将原先的top置为0
	 */
	private void markAllTopNo() {
		Map<String, Object> map = new HashMap<>();
		map.put("top", 0);

		Map<String, Object> where = new HashMap<>();
		where.put("top", 1);
		update(map, where);
	}

	/**
	 * 清除指定时间段的数据
	 */
	private void deleteDataByTime(long minTime, long maxTime) {
		try {
			// Both bounds are inclusive, and the top=0 filter keeps pinned notes out of the
			// delete.
			String s = "SELECT * FROM gobar_note WHERE createTime>=" + minTime + " AND createTime<=" + maxTime;
			List<GoBarNoteTable> list = super.queryMultiTable(s + " AND top=0", GoBarNoteTable.class);
			if (list != null && !list.isEmpty()) {
				List<String> delList = new ArrayList<String>();
				for (int i = 0, count = list.size(); i < count; i++) {
					GoBarNoteTable table = list.get(i);
					delList.add(table.getNoteId());
				}
				dao.deleteIds(delList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库中最多保存30条，超出时删除最早的非置顶数据
	 */
	private void queryMaxNum() {
		try {
			// The count includes pinned rows.
			long total = dao.countOf();
			// 多余的数据删除（除去置顶外的数据）
			if (total > TABLE_MAX_NUM) {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT * FROM gobar_note WHERE top=0");
				sql.append(" ORDER BY createTime ASC");

				List<GoBarNoteTable> list = super.queryMultiTable(sql.toString(), GoBarNoteTable.class);
				if (list != null && !list.isEmpty()) {
					// For example, 34 rows give deleteNum 4. If only 2 non-pinned rows exist, the
					// cap lets only those 2 go, and the table stays above 30.
					int deleteNum = (int) (total - TABLE_MAX_NUM);
					deleteNum = Math.min(deleteNum, list.size());
					List<String> delList = new ArrayList<>();
					// The ascending sort means the oldest non-pinned notes are removed first.
					for (int i = 0; i < deleteNum; i++) {
						GoBarNoteTable table = list.get(i);
						delList.add(table.getNoteId());
					}
					dao.deleteIds(delList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取列表第一页的数据（刚启动刷新页面）.
	 */
	public List<GoBarNoteInfo> getFirstPageList() {
		// Returns pinned notes first, newest first, then up to 5 non-pinned notes. An exception
		// leaves whatever was added so far.
		List<GoBarNoteInfo> data = new ArrayList<>();
		try {
			StringBuilder topSql = new StringBuilder();
			topSql.append("SELECT * FROM gobar_note WHERE top=1");
			topSql.append(" ORDER BY createTime DESC");
			List<GoBarNoteTable> topList = super.queryMultiTable(topSql.toString(), GoBarNoteTable.class);

			StringBuilder otherSql = new StringBuilder();
			otherSql.append("SELECT * FROM gobar_note WHERE top=0");
			otherSql.append(" ORDER BY createTime DESC LIMIT " + QUERY_NUM);
			List<GoBarNoteTable> otherList = super.queryMultiTable(otherSql.toString(), GoBarNoteTable.class);

			if (topList != null && !topList.isEmpty()) {
				for (GoBarNoteTable table : topList) {
					GoBarNoteInfo goBarNoteInfo = GoBarNoteTable.getGoBarNoteInfo(table);
					data.add(goBarNoteInfo);
				}
			}
			if (otherList != null && !otherList.isEmpty()) {
				for (GoBarNoteTable table : otherList) {
					GoBarNoteInfo goBarNoteInfo = GoBarNoteTable.getGoBarNoteInfo(table);
					data.add(goBarNoteInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 根据传入的时间查询数据
	 */
	public List<GoBarNoteInfo> getLoadList(long time) {
		List<GoBarNoteTable> tableList = null;
		List<GoBarNoteInfo> data = null;
		try {
			// The strict < keeps the boundary note from being repeated. The result is null, not an
			// empty list, when nothing matches or the query fails.
			String s = "SELECT * FROM gobar_note WHERE createTime<" + time + " AND top=0";
			tableList = super.queryMultiTable(s + " ORDER BY createTime DESC LIMIT " + QUERY_NUM, GoBarNoteTable.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tableList != null && !tableList.isEmpty()) {
			data = new ArrayList<>();
			for (GoBarNoteTable table : tableList) {
				GoBarNoteInfo goBarNoteInfo = GoBarNoteTable.getGoBarNoteInfo(table);
				data.add(goBarNoteInfo);
			}
		}
		return data;
	}

	/**
	 * 获取所有数据.
	 */
	public List<GoBarNoteTable> getAllData() {
		// Returns null if the query throws.
		List<GoBarNoteTable> data = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM gobar_note");
			data = super.queryMultiTable(sql.toString(), GoBarNoteTable.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
