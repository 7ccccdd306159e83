/*
 * Singleton that turns a JSON reply into ActivityJsonTable rows. It stores them through
 * ActivityJsonDao unless they are of type 1, and converts stored rows back into Activity objects
 * by parsing each row's data with fastjson.
 */
package net.calviza.taldevel.business;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.bean.Activity;
import net.calviza.taldevel.dao.ActivityJsonDao;
import net.calviza.taldevel.db.ActivityJsonTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBusiness {
	public static final int FLAG_ADD_MEMBER = 1;
	public static final int FLAG_DEL_MEMBER = 2;

	private static ActivityBusiness mActivityBusiness = null;

	private ActivityBusiness() {

	}

	public static ActivityBusiness getInstance() {
		if (mActivityBusiness == null) {
			mActivityBusiness = new ActivityBusiness();
		}
		return mActivityBusiness;
	}

	/**
	 * Reads only the first element of the item array and, within it, the array named by
	 * arraryName, parsing each element with the type chosen below.
	 */
	public List<ActivityJsonTable> parse(JSONObject jObj, String arraryName) {
		List<ActivityJsonTable> list = new ArrayList<ActivityJsonTable>();
		int type = 3;
		try {
			JSONArray jArray = jObj.getJSONArray("item");
			JSONObject item = jArray.getJSONObject(0);
			JSONArray body = item.getJSONArray(arraryName);
			// body为3，position为2，其余为1
			if (arraryName.equals("body")) {
				type = 3;
			} else if (arraryName.equals("position")) {
				type = 2;
			} else {
				type = 1;
			}

			for (int i = 0; i < body.length(); i++) {

				JSONObject o = body.getJSONObject(i);
				ActivityJsonTable activity = ActivityJsonTable.parseActivity(o,
						type);
				list.add(activity);

			}
		} catch (JSONException e) {
			// On a JSON error the rows parsed so far are still returned and stored. If item or the
			// named array is missing, type is still its initial 3, so an empty list goes to
			// insertBatch.
			e.printStackTrace();
		}
		// 类型1不写入数据库
		if (type != 1) {
			ActivityJsonDao.getInstance().insertBatch(list);
		}
		return list;
	}
	
	public void deleteOverData(){
		ActivityJsonDao.getInstance().delOverData();
	}

	/**
	 * Builds one Activity per stored row, in list order, from the JSON text in each row's data.
	 */
	public List<Activity> parse(List<ActivityJsonTable> list) {
		List<Activity> mList = new ArrayList<Activity>();
		for (ActivityJsonTable s : list) {
			Activity activity = Activity
					.parseActivity(com.alibaba.fastjson.JSONObject.parseObject(s.getData()));
			mList.add(activity);
		}
		return mList;
	}

}
