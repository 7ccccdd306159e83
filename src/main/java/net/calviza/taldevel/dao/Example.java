/*
 * Runs fixed sample data through the DAO singletons and the key-value cache, then logs what comes
 * back. Row objects are built with set values, inserted through each table's DAO, and queried back
 * to be printed. The cache is filled on a background thread and read back in separate steps. The
 * single instance is built during class loading, and its context and cache fields are filled in at
 * that point. readGoCache only finds values after writeGoCache's thread has stored them; a read
 * that fails is caught and logged.
 */
package net.calviza.taldevel.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.SessionAddIcon;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.gocache.GoCache;
import net.calviza.taldevel.utils.Debuger;

public class Example {

	/**
	 * The instance is built when the class first loads, so TaldeVel.getInstance() must already
	 * return the application before anything touches Example.
	 */
	private static Example example = new Example();

	/**
	 * Instance initializers run in textual order while the static instance is being built, so this
	 * runs at class load, before any caller can reach getInstance.
	 */
	private Context context = TaldeVel.getInstance().getApplicationContext();

	/**
	 * Depends on context being declared above it; if the two fields swapped places, the cache
	 * would be built from a null context.
	 */
	private GoCache goCache = GoCache.getInstance(context);

	/**
	 * Only the group-table round trip runs; every other sample method must be called directly.
	 */
	public void main() {
		handleGroupTable();
	}

	public void queryMultiTable() {
		MemberInfoDao dao = MemberInfoDao.getInstance();
		// The left join keeps every session row, so a session whose oppositeId has no member-info
		// row still comes back, with icon and nickname null.
		String sql = "select a.*,b.icon as icon,b.name as nickname from user_session as a left join user_member_info as b on a.oppositeId=b.memberId";
		List<net.calviza.taldevel.bean.Example> mList = dao.queryMultiTable(sql,
				net.calviza.taldevel.bean.Example.class);
		// A null or empty result logs nothing.
		if (mList != null && !mList.isEmpty()) {
			for (net.calviza.taldevel.bean.Example bean : mList) {
				Debuger.logI("ExampleDao", bean.getContent() + "--" + bean.getNickname());
			}
		}
	}

	public void printMemberInfo(List<MemberInfoTable> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (MemberInfoTable table : list) {
			String result = "id=" + table.getId() + ";name=" + table.getName() + ";icon=" + table.getIcon()
					+ ";memberId=" + table.getMemberId();
			Debuger.logI("ExampleDao", result);
		}
	}

	/**
	 * The row is only built and returned; nothing is written to the database here.
	 */
	public MemberInfoTable initMemberTable() {
		MemberInfoTable table = new MemberInfoTable();
		table.setIcon("图3");
		table.setMemberId("6");
		table.setName("小明");
		return table;
	}

	public SessionTable initSessionTable() {
		SessionTable table = new SessionTable();
		table.setContent("张三");
		table.setContentType(1);
		table.setMarkNum(12);
		table.setOppositeId("100");
		table.setSessionId("2345234");
		table.setSessionType(1);
		// Time and topTime are read by two separate clock calls, so they can differ by a
		// millisecond or so.
		table.setTime(System.currentTimeMillis());
		table.setTop(2);
		table.setTopTime(System.currentTimeMillis());
		table.setUid("1");
		return table;
	}

	/**
	 * Inserts one sample group, then logs every row query() returns, so rows from earlier runs
	 * appear alongside the new one.
	 */
	public void handleGroupTable() {
		GroupDao dao = GroupDao.getInstance();
		GroupTable table = initGroupTable();
		int insert_id = dao.insert(table);
		Log.i("ExampleDao", "insert_id=" + insert_id);
		List<GroupTable> list = dao.query();
		printGroupTable(list);
	}

	public GroupTable initGroupTable() {
		GroupTable table = new GroupTable();
		table.setGroupId("12");
		// Time is fixed at 0 rather than the current clock, unlike writeGroupMemberTable.
		table.setTime(0L);
		table.setUid("1");
		return table;
	}

	public void printGroupTable(List<GroupTable> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (GroupTable table : list) {
			Log.i("ExampleDao", table.toString());
		}
	}

	/**
	 * Writes two member rows that differ only in memberId (30003 and 30004); these are two of the
	 * five ids that writeGroupMemberTable adds to group 120.
	 */
	public static void writeMemberInfoTable() {
		MemberInfoDao dao = MemberInfoDao.getInstance();

		MemberInfoTable table = new MemberInfoTable();
		table.setIcon("http://t11.baidu.com/it/u=1878961576,2593222318&fm=59");
		table.setMemberId("30003");
		table.setName("测试用户");
		table.setSex(0);
		table.setSign("3453245");
		dao.insert(table);

		table = new MemberInfoTable();
		table.setIcon("http://t11.baidu.com/it/u=1878961576,2593222318&fm=59");
		table.setMemberId("30004");
		table.setName("测试用户");
		table.setSex(0);
		table.setSign("3453245");
		dao.insert(table);

	}

	/**
	 * Creates group 120 with creator 30003, then adds members 30001 to 30005, which includes the
	 * creator.
	 */
	public static void writeGroupMemberTable() {
		GroupDao dao = GroupDao.getInstance();
		GroupTable table = new GroupTable();
		table.setCreatorId("30003");
		table.setGroupId("120");
		table.setState(0);
		table.setTime(System.currentTimeMillis());
		table.setUid("30003");
		dao.insert(table);

		GroupMemberDao mDao = GroupMemberDao.getInstance();
		GroupMemberTable mTable = new GroupMemberTable();
		mTable.setGroupId("120");
		mTable.setLevel(0);
		mTable.setMemberId("30001");
		mTable.setNickname("张三");
		mDao.insert(mTable);

		// Each member gets a new object instead of a mutated one, so a row already handed to
		// insert is never changed afterwards.
		mTable = new GroupMemberTable();
		mTable.setGroupId("120");
		mTable.setLevel(0);
		mTable.setMemberId("30002");
		mTable.setNickname("张三");
		mDao.insert(mTable);

		mTable = new GroupMemberTable();
		mTable.setGroupId("120");
		mTable.setLevel(0);
		mTable.setMemberId("30003");
		mTable.setNickname("张三");
		mDao.insert(mTable);

		mTable = new GroupMemberTable();
		mTable.setGroupId("120");
		mTable.setLevel(0);
		mTable.setMemberId("30004");
		mTable.setNickname("张三");
		mDao.insert(mTable);

		mTable = new GroupMemberTable();
		mTable.setGroupId("120");
		mTable.setLevel(0);
		mTable.setMemberId("30005");
		mTable.setNickname("张三");
		mDao.insert(mTable);
	}

	/**
	 * Private, so the static field holds the only instance.
	 */
	private Example() {
	}

	public static Example getInstance() {
		return example;
	}

	/**
	 * All cache writes run on a new BaseThread, so the caller returns before any value is stored.
	 */
	public void writeGoCache() {
		new BaseThread(new Runnable() {

			@Override
			public void run() {
				SessionAddIcon icon = new SessionAddIcon();
				icon.setAvator("图片");
				icon.setCheck(false);
				icon.setChild(12);
				icon.setFriendId("friendId");
				icon.setGroup(1);
				icon.setId(1);

				goCache.putSerializable("sample_user", icon);

				String name = "我的梦想是做一名android程序员高手";

				goCache.putString("dream", name);

				String names = "字节的存储过程的方式";
				// getBytes() uses the platform default charset, and readGoCache decodes with new
				// String(bytes), so the round trip depends on both sides using the same default.
				byte[] bytes = names.getBytes();
				goCache.putBytes("bytes", bytes);
				Drawable drawable = context.getResources().getDrawable(R.drawable.default_user);
				// The cast only succeeds if the drawable resource is a bitmap.
				BitmapDrawable bDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bDrawable.getBitmap();

				goCache.putBitmap("bitmap", bitmap);

				// Stores the same bitmap under the keys bitmap0 through bitmap999, which together
				// with "bitmap" gives 1001 bitmap entries.
				for (int i = 0; i < 1000; i++) {
					goCache.putBitmap("bitmap" + i, bitmap);
				}
			}
		}).start();
	}

	/**
	 * Each read has its own try block, so one failing key does not skip the rest. If a value comes
	 * back null, the call on it throws and the catch handles it.
	 */
	public void readGoCache() {
		try {
			Serializable se = goCache.getSerializable("sample_user");
			Log.i("ExampleCache", "serializable=" + se.toString());
		} catch (Exception e) {
			Log.i("ExampleCache", "异常");
		}

		try {
			byte[] bytes = goCache.getBytes("bytes");
			String sByte = new String(bytes);
			Log.i("ExampleCache", sByte);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String s = goCache.getString("dream");
			Log.i("ExampleCache", s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The query result is thrown away; only running the query matters here.
	 */
	public void updateVersion() {
		SessionDao dao = SessionDao.getInstance();
		dao.query();
	}

}
