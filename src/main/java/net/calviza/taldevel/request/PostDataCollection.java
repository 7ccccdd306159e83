/*
 * Uploads the collected operation records for one user, together with device and app details, to
 * the addOperation endpoint. Once the server accepts them, it empties the local DataCollection
 * store. The constructor stores the record list and user id, then calls run(), so each new
 * instance starts its request at once. buildParam supplies the URL and body fields, and
 * parseResult reacts to the reply.
 */
package net.calviza.taldevel.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.calviza.taldevel.bean.DataCollect;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.VersionUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class PostDataCollection extends BaseRequest {

	public final static int WHAT = 18;

	private List<DataCollect> list;
	private long uid;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public PostDataCollection(List<DataCollect> list, long uid) {
		mType = "post";
		mHandler = handler;
		mWhat = WHAT;
		this.list = list;
		this.uid = uid;
		// list and uid are assigned before this call because buildParam reads both when it fills
		// the request body.
		run();
	}

	@Override
	public void buildParam() {
		mUrl = Const.HOST_URL + "addOperation";
		mParam.put("userId", uid);
		mParam.put("mac", SystemUtil.getMacAddr());
		mParam.put("osType", 1);
		mParam.put("osBrand", SystemUtil.getPhoneMobile());
		mParam.put("osVersion", VersionUtil.getVersionCode());
		// This is integer division of the version code, so for example 2301 / 1000 gives 2.
		mParam.put("appVersion", VersionUtil.getVersionCode() / 1000);
		try {
			// The records are serialized with fastjson and read back as an org.json JSONArray, so
			// the field holds a JSON array rather than a quoted string; if that step fails, an
			// empty string is sent instead.
			mParam.put("list", new JSONArray(com.alibaba.fastjson.JSONArray.toJSONString(list)));
		} catch (JSONException e) {
			mParam.put("list", "");
		}
	}

	@Override
	public Object parseResult(String result) {
		if (!Tools.isEmpty(result)) {
			Debuger.logI("wei", result);
			JSONObject json = JSONObject.parseObject(result);
			mCode = json.getInteger("status");
			if (mCode == 1) {

				// Records are cleared only when status is 1, so after any other status or an empty
				// reply they stay stored.
				DataCollection.getInstance().clearAll();

			}
		}
		return null;
	}

	@Override
	public Object getResult() {
		return null;
	}

	@Override
	public int getCode() {
		return 0;
	}

	@Override
	public String getCodeResult() {
		return null;
	}

}
