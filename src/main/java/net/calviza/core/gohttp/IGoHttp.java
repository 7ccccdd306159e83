/*
 * HTTP request operations. Each post method sends to a url, optionally with the user token, and
 * returns a string tag that cancelRequestedByTag accepts to cancel that request. Results arrive
 * through JSON, string or Bitmap listeners.
 */
package net.calviza.core.gohttp;

import java.util.HashMap;

/**
 * 描述:负责进行网络请求
 */
public interface IGoHttp {
	public static final String TAG = "GoHttp";
	/** 当http请求user token出现错误的时候，进行通知 **/
	public static final String GOEVENT_USER_TOKEN_ERROR = "GoHttp_user_token_error";
	
	/**
	 * 网络请求，返回JSON格式数据
	 */
	public String postGoRequest(String url, boolean needUserToken, HashMap<String, Object> params, IGoRequestListener listener);
	/**
	 * 网络请求，返回字符串数据
	 */
	public String postBaseRequest(String url, boolean needUserToken, HashMap<String, Object> params, IBaseRequestListener listener);
	/**
	 * 请求网络图片
	 */
	public String postImageRequest(String url, boolean needUserToken, DecodeImageArgs args, IImageRequestListener listener);
	
	/**
	 * 按照请求时候返回的标签来取消请求
	 * @param tag 返回请求的标签
	 */
	public void cancelRequestedByTag(String tag);
}
