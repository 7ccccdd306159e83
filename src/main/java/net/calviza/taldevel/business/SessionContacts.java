/*
 * Starts a remote user search by id and parses user-search responses into MobileContactsInfo
 * lists, saving each user locally as it goes. Both parse methods repeat the same steps for each
 * user: read the JSON fields, insert or update the MemberInfoTable row, store a shield setting
 * derived from undisturb, and classify the user. A user is classified as 3 when it is the current
 * user, 1 when it is a friend, and 2 otherwise. parseSearchNicknameResult first takes the inner
 * array at index 0, while parseSearchUserInfoResult reads the given array directly. A user with a
 * bad entry is skipped, and the rest are still parsed.
 */
package net.calviza.taldevel.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.request.PostSearchUserInfo;
import net.calviza.taldevel.utils.Debuger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionContacts {
	
	/**
	 * Created lazily by getInstance.
	 */
	private static SessionContacts mInstance = null;

	private SessionContacts() {
	}

	public static SessionContacts getInstance() {
		if (mInstance == null) {
			// The second check inside the lock keeps two racing threads from creating two
			// instances.
			synchronized (SessionContacts.class) {
				if (mInstance == null) {
					mInstance = new SessionContacts();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 根据用户id远程搜索用户信息
	 * @param uid			当前用户id
	 * @param token			令牌
	 * @param opfriendId	要搜索的用户id
	 * @param l				回调监听器
	 */
	public void scanInfoBySearchUserId(long uid,
			String token, long opfriendId, PostSearchUserInfo.OnSearchListener l) {
		// The request is built from the ids and token, and its result is delivered to the given
		// listener.
		PostSearchUserInfo post = new PostSearchUserInfo(uid, token, opfriendId);
		post.setOnSearchListener(l);
		post.execute();
	}
	

	/**
	 * 解析通过昵称搜索的返回结果
	 * 
	 * @param uid
	 *            当前用户id
	 * @param array
	 *            服务器返回json数组
	 * @return 可能有多个符合条件的用户，放在队列里面返回
	 */
	public List<MobileContactsInfo> parseSearchNicknameResult(String uid,JSONArray array) {

		// 解析json
		List<MobileContactsInfo> lists = new ArrayList<MobileContactsInfo>();
		JSONArray results = null;
		try {
			// The user list is the first element of the outer array. If it is missing or is not an
			// array, the error is logged and an empty list is returned.
			results = array.getJSONArray(0);
		} catch (Exception e) {
			Debuger.logD("parseSearchPhoneResult", e.toString());
			return lists;
		}

		int l = results.length();
		for (int i = 0; i < l; i++) {
			try {
				// A missing key throws JSONException, which skips only this user. All fields are
				// read before any database write, so a skipped user leaves no partial row.
				JSONObject userInfo = results.getJSONObject(i);
				String icon = userInfo.getString("img");
				String userId = userInfo.getLong("userId") + "";
				String nickName = userInfo.getString("nick");
				int sex = userInfo.getInt("sex");
				String signName = userInfo.getString("signName");
				String mobile = userInfo.getString("mobile");
				int undisturb = userInfo.getInt("undisturb");
				boolean isExist = true;
				// The lookup is by user id with 0. An existing row has its fields overwritten and
				// is updated; otherwise a new row is inserted.
				MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(userId, 0);
				if(memberInfoTable == null){
					isExist = false;
					memberInfoTable = new MemberInfoTable();
				}
				memberInfoTable.setIcon(icon);
				memberInfoTable.setMemberId(userId);
				memberInfoTable.setName(nickName);
				memberInfoTable.setSex(sex);
				memberInfoTable.setSign(signName);
				memberInfoTable.setMobile(mobile);
				if(isExist){
					MemberInfoDao.getInstance().update(memberInfoTable);
				}else
				{
					MemberInfoDao.getInstance().insert(memberInfoTable);
				}
				HashMap<String,Object> map=new HashMap<String, Object>();
				// Only undisturb values 0 and 1 add a shield entry. Any other value leaves the map
				// empty, but setMemberSetting is still called.
				if(undisturb==0){
					map.put("shield",0);
				}else if(undisturb==1)
				{
					map.put("shield",1);
				}
				
				MemberSettingDao.getInstance().setMemberSetting(uid,userId,0, map);
				Friend f=FriendDao.getInstance().queryFriend(uid,userId);
				// For example, with uid "100", a result for user "100" gets 3, a friend found by
				// FriendDao gets 1, and anyone else stays 2.
				int mobileType=2;
				if(userId.equals(uid)){//自己
					mobileType=3;
				}else if(f!=null){//好友
					mobileType=1;
				}
				// The nickname is given to the constructor and then set again, along with the
				// icon.
				MobileContactsInfo mobileContactsInfo = new MobileContactsInfo(userId, nickName, mobile, mobileType);
				mobileContactsInfo.setNickName(nickName);	
				mobileContactsInfo.setIcon(icon);
				lists.add(mobileContactsInfo);
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return lists;
	}

	public List<MobileContactsInfo> parseSearchUserInfoResult(String uid,JSONArray array) {

		// 解析json
		List<MobileContactsInfo> lists = new ArrayList<MobileContactsInfo>();
		// Unlike the nickname parser, every element of the given array is one user object.
		int l = array.length();
		for (int i = 0; i < l; i++) {
			try {
				// A missing key skips this user only, and it happens before any database write.
				JSONObject userInfo = array.getJSONObject(i);
				String icon = userInfo.getString("img");
				String userId = userInfo.getLong("userId") + "";
				String nickName = userInfo.getString("nick");
				int sex = userInfo.getInt("sex");
				String signName = userInfo.getString("signName");
				String mobile = userInfo.getString("mobile");
				int undisturb = userInfo.getInt("undisturb");
				boolean isExist = true;
				// The local row is updated if it exists and inserted otherwise, as in the nickname
				// parser.
				MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(userId, 0);
				if(memberInfoTable == null){
					isExist = false;
					memberInfoTable = new MemberInfoTable();
				}
				memberInfoTable.setIcon(icon);
				memberInfoTable.setMemberId(userId);
				memberInfoTable.setName(nickName);
				memberInfoTable.setSex(sex);
				memberInfoTable.setSign(signName);
				memberInfoTable.setMobile(mobile);
				if(isExist){
					MemberInfoDao.getInstance().update(memberInfoTable);
				}else
				{
					MemberInfoDao.getInstance().insert(memberInfoTable);
				}
				HashMap<String,Object> map=new HashMap<String, Object>();
				// Only undisturb values 0 and 1 set a shield entry. setMemberSetting is called
				// either way.
				if(undisturb==0){
					map.put("shield",0);
				}else if(undisturb==1)
				{
					map.put("shield",1);
				}
				
				MemberSettingDao.getInstance().setMemberSetting(uid,userId,0, map);
				Friend f=FriendDao.getInstance().queryFriend(uid,userId);
				// The classification is 3 for the current user, 1 for a friend, and 2 otherwise.
				int mobileType=2;
				if(userId.equals(uid)){//自己
					mobileType=3;
				}else if(f!=null){//好友
					mobileType=1;
				}
				MobileContactsInfo mobileContactsInfo = new MobileContactsInfo(userId, nickName, mobile, mobileType);
				mobileContactsInfo.setNickName(nickName);	
				mobileContactsInfo.setIcon(icon);
				lists.add(mobileContactsInfo);
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return lists;
	}
}
