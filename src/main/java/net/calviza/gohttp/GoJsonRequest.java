/*
 * Sends a request whose body is a JSON object and passes the reply to an IGoRequestListener as
 * parsed JSON. genJsonParams builds the body once, adding a signed checkSign object and the
 * publish channel to the inherited parameters, unless setJsonParams supplies a body first. A reply
 * with status 10035 also posts a token-error event, at most once per 8-second window shared by all
 * instances.
 */
package net.calviza.gohttp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;

import net.calviza.core.base.Debuger;
import net.calviza.core.consts.Config;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gosocket.IGoSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoJsonRequest extends GoRequest {

	public static final String TAG = "GoJsonRequest";

	private JSONObject mJsonParams = null;
	private IGoRequestListener mGoRequestListener = null;
	/**
	 * This flag is shared by every instance, and while it is true, further 10035 replies post no
	 * event.
	 */
	public static boolean sTrigger_logout = false;

	public GoJsonRequest(String url, boolean cache, IGoRequestListener listener) {
		super(url, cache);
		mGoRequestListener = listener;
	}

	public GoJsonRequest(String url, IGoRequestListener l) {
		this(url, false, l);
	}

	@Override
	protected String genParams() {
		// The body is cached, so parameters added after the first call are not sent.
		if (mJsonParams == null) {
			mJsonParams = this.genJsonParams();
		}
		return mJsonParams.toString();
	}

	@Override
	protected void onError(String data, GoRequestError error) {
		IGoRequestListener l = mGoRequestListener;
		try {
			if (l != null) {
				if (data != null) {
					JSONObject dataObj = new JSONObject(data);
					l.onError(dataObj, error.getMessage());
				} else {
					l.onError(null, error.getMessage());
				}
			}
		} catch (Throwable e) {
			// Error data that is not valid JSON still reaches the listener, with null in place of
			// the object.
			l.onError(null, error.getMessage());
		}
	}

	@Override
	protected void onResponse(String result) {
		try {
			JSONObject dataObj = new JSONObject(result);
			if (!sTrigger_logout && dataObj.optInt("status", -128) == 10035) {
				sTrigger_logout = true;
				// The flag is cleared 8000 ms later on the main thread, which opens the window
				// again.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						sTrigger_logout = false;
					}
				}, 8000);
				try {
					IGoBinder goBinder = (IGoBinder) GoVolley.getModule("GoBinder");
					goBinder.postSimpleEvent("GoHttp_user_token_error");
				} catch (Exception e) {
					
				}
			}
			if (mGoRequestListener != null) {
				mGoRequestListener.onResponse(dataObj);
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is reported to the listener as an error with null
			// data.
			if (mGoRequestListener != null) {
				mGoRequestListener.onError(null, e.getMessage());
			}
		}

	}

	public final void setJsonParams(JSONObject jsonObj) {
		mJsonParams = jsonObj;
	}

	/**
	 * more param add extend this class and override this method
	 */
	protected JSONObject genJsonParams() {
		String macAddr = SystemUtil.getMacAddr(GoVolley.getContext());
		// uptimeMillis counts from boot, not wall-clock time, and the sign covers the mac followed
		// by this value.
		String time = "" + SystemClock.uptimeMillis();

		JSONObject object = new JSONObject();
		try {
			object.put("mac", macAddr);
			object.put("time", time);
			object.put("version", SystemUtil.getSystemVersionCode());
			IGoSocket mSocketService = (IGoSocket) GoVolley.getModule("GoRoute");
			String signCode = mSocketService.generatePrivateKeySignCode(macAddr + time);
			object.put("sign", signCode);
			object.put("appVersion", Config.VERSION_NO);
		} catch (Exception e) {}
		this.mParams.put("checkSign", object);
		this.mParams.put("publishChannel", Config.PUBLISH_CHANNEL);

		mJsonParams = new JSONObject();
		try {
			for (Map.Entry<String, Object> item : mParams.entrySet()) {
				if (item.getValue() instanceof List<?>) {
					mJsonParams.put(item.getKey(), new JSONArray((List<?>) item.getValue()));
				} else if(item.getValue() == null){
					// A null value is sent as the string "null", not as JSON null.
					mJsonParams.put(item.getKey(), "null");
				} else {
					mJsonParams.put(item.getKey(), item.getValue());
				}
			}
		} catch (JSONException e) {
			Debuger.logException(TAG, e);
		}
		return mJsonParams;
	}
}
