/*
 * Receives the raw string response, or an error code with a description.
 */
package net.calviza.core.gohttp;

/**
 * 描述:返回字符串数据的请求回调
 */
public interface IBaseRequestListener {
	public void onResponse(String response);
	public void onError(String code, String desc);
}
