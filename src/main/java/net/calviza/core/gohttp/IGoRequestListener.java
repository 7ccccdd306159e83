/*
 * Receives the parsed JSON response, or on error the JSON together with a description.
 */
package net.calviza.core.gohttp;

import org.json.JSONObject;

/**
 * 描述:返回JSON数据的请求回调
 */
public interface IGoRequestListener {
	public void onResponse(JSONObject response);
	public void onError(JSONObject response, String desc);
}
