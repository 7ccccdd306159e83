/*
 * Counts user actions in a dedicated SharedPreferences file, one integer per key, and hands the
 * batch to PostDataCollection. Each put adds to a key's stored count and then calls commit. commit
 * sends only when at least an hour has passed since the start time stored as key_data_time through
 * SharePreferenceUtil, the total is positive and the current user id is above zero. startDataTime
 * sets that start time once, and clearAll empties the counts and restarts it.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.DataCollect;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostDataCollection;

/**
 * 数据搜集类
 * 
 * 
 */
public class DataCollection implements Serializable {

	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	private static final long COMMTI_TIME = 60 * 60 * 1000L;

	private Context mContext;

	public static final String KEY_PHONE = "k100";// 手机号
	public static final String KEY_PASSWORD = "k101";// 密码
	public static final String KEY_VERIFY = "k102";// 验证码
	public static final String KEY_MAIN = "k103";// 首页
	public static final String KEY_LOGIN = "k104";// 登录
	public static final String KEY_ACTION = "k105";// action
	public static final String KEY_TRAVELS = "k106";// travels
	public static final String KEY_PARTNER = "k107";// partner
	public static final String KEY_SIGN = "k108";// sign
	public static final String KEY_ROOM = "k109";// room
	public static final String KEY_ACCOUNT = "k110";// account
	public static final String KEY_PHOTO = "k111";// photo
	public static final String KEY_SWEEP = "k112";// sweep
	public static final String KEY_NOTICE = "k113";// notice
	public static final String KEY_CHAT = "k114";// chat
	public static final String KEY_RECOMMEND = "k115";// recommend
	public static final String KEY_SETTING = "k116";// setting
	public static final String KEY_AVATAR = "k117";// avatar

	private static final String mFile = "dataCollection";

	/**
	 * Created eagerly when the class loads, so TaldeVel's instance must already exist by then.
	 */
	private static DataCollection mSharePreference = new DataCollection();

	private SharedPreferences mShared;

	private DataCollection() {
		mContext = TaldeVel.getInstance().getApplicationContext();
		mShared = mContext.getSharedPreferences(mFile, Context.MODE_APPEND);
	}

	public static DataCollection getInstance() {
		return mSharePreference;
	}

	public void saveValue(String key, int value) {
		mShared.edit().putInt(key, value).commit();
	}

	public int getValue(String key) {
		// Missing keys read as 0, so the first put of a key stores 1.
		return mShared.getInt(key, 0);
	}

	public void clearAll() {
		mShared.edit().clear().commit();
		SharePreferenceUtil.getInstance().saveValue("key_data_time", System.currentTimeMillis());
	}

	public void clearKey(String key) {
		mShared.edit().remove(key).commit();
	}

	// 获取所有行为数
	public int getAllValueSum() {
		int sum = 0;
		// The cast assumes every stored value is an Integer; any other type in this file would
		// fail when the loop unboxes it.
		Map<String, Integer> map = (Map<String, Integer>) mShared.getAll();
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, Integer> item : map.entrySet()) {
				sum += item.getValue();
			}
		}
		return sum;
	}

	public Map<String, Integer> getMap() {
		Map<String, Integer> map = (Map<String, Integer>) mShared.getAll();
		return map;
	}

	public List<DataCollect> getList() {
		List<DataCollect> list = new ArrayList<DataCollect>();
		Map<String, Integer> map = (Map<String, Integer>) mShared.getAll();
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, Integer> item : map.entrySet()) {
				DataCollect itemData = new DataCollect();
				itemData.setKey(item.getKey());
				itemData.setValue(item.getValue());
				list.add(itemData);
			}
		}
		return list;
	}

	public static void put(String key) {
		put(key, 1);
	}

	public static void put(String key, int value) {
		DataCollection preference = DataCollection.getInstance();
		// Read-modify-write: if k106 holds 2, put(k106) stores 3.
		preference.saveValue(key, preference.getValue(key) + value);
		commit();
	}

	public static void commit() {
		DataCollection preference = DataCollection.getInstance();
		// 超过1小时提交
		if (isOutTimeCommit() && (preference.getAllValueSum() > 0)
				&& CurrentUserInfos.getInstance().getId() > 0) {
			// The phone, password, verify and login counters are removed before sending, so those
			// counts are dropped rather than posted.
			preference.clearKey(DataCollection.KEY_PHONE);
			preference.clearKey(DataCollection.KEY_PASSWORD);
			preference.clearKey(DataCollection.KEY_VERIFY);
			preference.clearKey(DataCollection.KEY_LOGIN);
			// Checked again because removing those four keys can bring the total to 0.
			if (preference.getAllValueSum() > 0) {
				// The remaining counters and the stored start time are not cleared here.
				new PostDataCollection(preference.getList(),
						CurrentUserInfos.getInstance().getId());
			}
		}
	}

	public static void loginCommit() {
		DataCollection preference = DataCollection.getInstance();
		if ((preference.getAllValueSum() > 0)) {
			// Passes -1 instead of a user id and skips the one-hour and user checks, and the four
			// login-related keys are not removed first.
			new PostDataCollection(preference.getList(),
					-1);
		}
	}

	public static void startDataTime() {
		// The flag makes only the first call record the start time; later calls change nothing.
		if (!SharePreferenceUtil.getInstance().getBooleanValue("key_data_first")) {
			SharePreferenceUtil.getInstance().saveValue("key_data_first", true);
			SharePreferenceUtil.getInstance().saveValue("key_data_time", System.currentTimeMillis());
		}
	}

	public static boolean isOutTimeCommit() {
		long localTime = SharePreferenceUtil.getInstance().getLongValue("key_data_time");
		long curTime = System.currentTimeMillis();
		// If the stored time is 1,000,000 and now is 4,600,000, the difference is 3,600,000, which
		// meets the limit and returns true.
		return curTime - localTime >= COMMTI_TIME ? true : false;
	}

}
