/*
 * Implements the contact module and its database upgrade hook. onInstance registers the friend,
 * member-info and friend-sync tables and itself as upgrade handler. onReady then creates the
 * contacts worker and caches the SqliteHelper that batch inserts need. Lookups read through
 * FriendDao and MemberInfoDao. addMember and addMemberInfo write a friend row keyed by the current
 * user and friend id, plus a member-info row keyed by the member id. The current user comes from
 * the UserInfo module, and when that module is missing the add methods write nothing.
 */
package net.calviza.contact.moduleImpl;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;

import net.calviza.contact.background.ContactsWorker;
import net.calviza.contact.consts.TablesConst;
import net.calviza.contact.db.FriendSyncTable;
import net.calviza.contact.db.FriendTable;
import net.calviza.contact.db.MemberInfoTable;
import net.calviza.contact.db.dao.FriendDao;
import net.calviza.contact.db.dao.MemberInfoDao;
import net.calviza.contact.ui.FriendManagerActivity;
import net.calviza.contact.ui.TempActivity;
import net.calviza.contact.utils.EUtils;
import net.calviza.core.base.GoModule;
import net.calviza.core.contact.Friend;
import net.calviza.core.contact.IContact;
import net.calviza.core.contact.MemberInfo;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.core.user.IUserInfo;

/**
 * 联系人模块实现</br>
 */
public class ContactImpl extends GoModule implements IContact, IDbUpgrade {
	public static String TAG = ContactImpl.class.getSimpleName();
	/**
	 * Set in onInstance. getInstance() returns null until the framework has called it.
	 */
	private static ContactImpl sInstance = null;
	/**
	 * Stays null until onReady runs, so getSqliteHelper() and the batch inserts in addMemberInfo
	 * depend on onReady having run first.
	 */
	public static SqliteHelper sSqliteHelper = null;

	private IGoBinder mGoBinder = null;
	private IUserInfo mUserInfo = null;

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void onInstance() {
		// Table registration and the upgrade hook happen here, before onReady calls
		// SqliteHelper.getInstance.
		sInstance = this;
		EUtils.initialize(getContext());
		SqliteHelper.addTable(FriendTable.class);
		SqliteHelper.addTable(MemberInfoTable.class);
		SqliteHelper.addTable(FriendSyncTable.class);
		SqliteHelper.setUpgrade(this);
	}

	@Override
	public void onReady() {
		// inject only calls ContactsWorker.getInstance with the context and discards the result.
		inject();
		sSqliteHelper = SqliteHelper.getInstance(getContext());
	}

	@Override
	public void onActive() {

	}

	@Override
	public void onRecycle() {

	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		cxt.startActivity(new Intent(cxt, TempActivity.class));
	}

	@Override
	public void Show(Context ctx) {
		Intent intent = new Intent(ctx, FriendManagerActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public Friend getFriendInfo(String uid, String friendId) {
		Friend friend = FriendDao.getInstance().queryFriend(uid, friendId);
		return friend;
	}

	@Override
	public List<Friend> getFriendListById(List<String> uidList) {
		return null;
	}

	@Override
	public List<Friend> getFriendList(String uid) {
		return null;
	}

	@Override
	public MemberInfo getMemberInfo(String uid, int type) {
		// Returns null when no row matches uid and type. Otherwise the id, name, type and icon are
		// copied from the table row into a new MemberInfo.
		MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(uid, type);
		MemberInfo memberInfo = null;

		if (memberInfoTable != null) {
			memberInfo = new MemberInfo();
			memberInfo.setMemberId(memberInfoTable.getMemberId());
			memberInfo.setName(memberInfoTable.getName());
			memberInfo.setMemberType(memberInfoTable.getMemberType());
			memberInfo.setIcon(memberInfoTable.getIcon());
		}

		return memberInfo;
	}

	@Override
	public void addMember(JSONObject root) {
		// The current uid is read as a string here but as a long in addMemberInfo. Both produce
		// keys of the form uid_friendId.
		IUserInfo userInfo = (IUserInfo) getModule("UserInfo");
		if (userInfo != null) {
			String currentUid = userInfo.getUserInfoString("_id");
			Friend friend = parseFriend(root);
			FriendTable friendTable = new FriendTable();
			friendTable.setStatus(TablesConst.FriendConst.STATUS_FRIEND);
			friendTable.setFriendId(friend.getFriendId());
			// Friend rows are keyed by current uid and friend id, so uid "7" and friend "42" give
			// "7_42".
			friendTable.setPrimaryKey(currentUid + "_" + friend.getFriendId());
			friendTable.setUid(currentUid);
			FriendDao.getInstance().insert(friendTable);
			MemberInfoTable memberInfoTable = new MemberInfoTable();
			// Member-info rows are keyed by member id plus "_0", so friend "42" gives "42_0".
			// createOrUpdate means a repeated friend refreshes the stored name and icon.
			memberInfoTable.setPrimaryKey(friend.getFriendId() + "_" + 0);
			memberInfoTable.setMemberId(friend.getFriendId());
			memberInfoTable.setMemberType(MemberInfoTable.MEMBER_TYPE_SINGLE);
			memberInfoTable.setName(friend.getName());
			memberInfoTable.setIcon(friend.getIcon());
			MemberInfoDao.getInstance().createOrUpdate(memberInfoTable);
		}
	}

	@Override
	public void addMemberInfo(JSONArray root) {
		IUserInfo userInfo = (IUserInfo) getModule("UserInfo");

		// Without a UserInfo module or an input array, the method returns before touching the
		// database.
		if (userInfo == null || root == null)  {
			return ;
		}

		List<MemberInfoTable> memberInfoTableList = new ArrayList<>();
		List<FriendTable> friendTableList = new ArrayList<>();
		long currentUid = userInfo.getUserInfoLong("_id");

		// Each element must carry id (read as a long), nick and img. Both lists are filled first,
		// and then each is written in one batch call.
		for (int i = 0;i < root.size();i++) {
			JSONObject friendJson = root.getJSONObject(i);
			long friendId = friendJson.getLong("id");
			MemberInfoTable memberInfoTable = new MemberInfoTable();
			// Same key scheme as addMember: for uid 7, friend 42 gets member key "42_0" and friend
			// key "7_42".
			memberInfoTable.setPrimaryKey(friendId + "_" + 0);
			memberInfoTable.setMemberId(String.valueOf(friendId));
			memberInfoTable.setMemberType(MemberInfoTable.MEMBER_TYPE_SINGLE);
			memberInfoTable.setName(friendJson.getString("nick"));
			memberInfoTable.setIcon(friendJson.getString("img"));
			memberInfoTableList.add(memberInfoTable);

			FriendTable friendTable = new FriendTable();
			friendTable.setStatus(TablesConst.FriendConst.STATUS_FRIEND);
			friendTable.setFriendId(String.valueOf(friendId));
			friendTable.setPrimaryKey(currentUid + "_" + friendId);
			friendTable.setUid(String.valueOf(currentUid));
			friendTableList.add(friendTable);
		}

		// Member info is written before friends, both through the helper cached in onReady.
		MemberInfoDao.getInstance().insertBatch(getSqliteHelper(), memberInfoTableList);
		FriendDao.getInstance().insertBatch(getSqliteHelper(), friendTableList);
	}

	private Friend parseFriend(JSONObject root) {
		Friend friend = new Friend();
		// Expects userId, img and nick in the JSON. The friend id is kept as a string.
		friend.setFriendId(root.getString("userId"));
		friend.setStatus(TablesConst.FriendConst.STATUS_FRIEND);
		friend.setIcon(root.getString("img"));
		friend.setName(root.getString("nick"));
		return friend;
	}

	private void inject() {
		ContactsWorker.getInstance(getContext());
	}

	public static ContactImpl getInstance() {
		return sInstance;
	}

	public static SqliteHelper getSqliteHelper() {
		return sSqliteHelper;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

}
