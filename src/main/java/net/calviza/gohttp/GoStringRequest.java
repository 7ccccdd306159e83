/*
 * Sends the inherited parameters as a URL-encoded form string and passes the reply text, or the
 * error data, unchanged to an IBaseRequestListener.
 */
package net.calviza.gohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.calviza.core.gohttp.IBaseRequestListener;

public class GoStringRequest extends GoRequest {
	
	private IBaseRequestListener mListener = null;
	
	public GoStringRequest(String url, boolean cache, IBaseRequestListener listener){
		super(url, cache);
		mListener = listener;
	}
	
	public GoStringRequest(String url, IBaseRequestListener listener){
		this(url, false, listener);
	}

	@Override
	protected String genParams() {
		// Keys and values are written via toString() and URL-encoded as UTF-8. A trailing '&' is kept, e.g. "a=1&b=2&".
		StringBuilder encodedParams = new StringBuilder();
		for(Map.Entry<String, Object> item : mParams.entrySet()){
			encodedParams.append(encode(item.getKey()));
			encodedParams.append('=');
			encodedParams.append(encode(item.getValue()));
			encodedParams.append('&');
		}
		return encodedParams.toString();
	}

	private static String encode(Object value) {
		try {
			// String.valueOf turns a null key or value into the text "null" before encoding, and a
			// space becomes +.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this wrapping exists only to satisfy the checked
			// exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onError(String data, GoRequestError error) {
		mListener.onError(data, error.getMessage());
	}

	@Override
	protected void onResponse(String result) {
		// Both callbacks pass the raw text, and no parsing happens here.
		mListener.onResponse(result);
	}
}
