/*
 * genParams builds the request body once and caches it in mJsonParams. The body is either the
 * object given to setJsonParams, or one built from the inherited mParams map plus a checkSign
 * block and the publish channel. The response string is parsed here, and both parse failures and
 * transport errors reach the subclass through onJsonError.
 */
package net.calviza.taldevel.volley;

import android.os.SystemClock;

import java.util.List;
import java.util.Map;

import net.calviza.taldevel.goroute.SimpleEncrypter;
import net.calviza.taldevel.utils.Config;
import net.calviza.taldevel.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts its parameters as a JSON object, with the signed checkSign block and the publish channel
 * added, and hands the answer to onJsonResponse parsed as JSON.
 */
public abstract class GoJsonRequest extends GoRequest {

    private JSONObject mJsonParams = null;

    public GoJsonRequest(String url) {
        super(url, false);
    }

    /** Sends this object as the body instead of the one built from the parameters. */
    public final void setJsonParams(JSONObject jsonObj) {
        mJsonParams = jsonObj;
    }

    @Override
    protected String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected String genParams() {
        // Built on first use and then reused, so later calls send the same time and sign.
        if (mJsonParams == null) {
            mJsonParams = genJsonParams();
        }
        return mJsonParams.toString();
    }

    private JSONObject genJsonParams() {
        String macAddr = SystemUtil.getMacAddr();
        // Time since boot, not wall-clock time; the sign is computed over the mac followed by this
        // value.
        String time = "" + SystemClock.uptimeMillis();
        JSONObject checkSign = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            checkSign.put("mac", macAddr);
            checkSign.put("time", time);
            checkSign.put("version", SystemUtil.getSystemVersionCode());
            checkSign.put("sign", SimpleEncrypter.generateSignCode(macAddr + time));
            // Both entries go into mParams itself, so the map keeps them after this call.
            mParams.put("checkSign", checkSign);
            mParams.put("publishChannel", Config.PUBLISH_CHANNEL);
            for (Map.Entry<String, Object> item : mParams.entrySet()) {
                Object value = item.getValue();
                // Lists become JSON arrays; a null value is sent as the string "null", not as JSON
                // null.
                if (value instanceof List<?>) {
                    json.put(item.getKey(), new JSONArray((List<?>) value));
                } else {
                    json.put(item.getKey(), value == null ? "null" : value);
                }
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers of genParams need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    @Override
    protected void onResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            // A non-JSON answer reaches the same error callback as network errors.
            onJsonError(new GoRequestError("bad JSON answer: " + e.getMessage()));
            return;
        }
        onJsonResponse(json);
    }

    @Override
    protected void onError(GoRequestError error) {
        onJsonError(error);
    }

    protected abstract void onJsonResponse(JSONObject response);

    protected abstract void onJsonError(GoRequestError error);
}
