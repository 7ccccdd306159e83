package net.calviza.gohttp;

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
		// Values are written via toString() as they are. A trailing '&' is kept, e.g. "a=1&b=2&".
		StringBuilder encodedParams = new StringBuilder();
		for(Map.Entry<String, Object> item : mParams.entrySet()){
			encodedParams.append(item.getKey());
			encodedParams.append('=');
			encodedParams.append(item.getValue());
			encodedParams.append('&');
		}
		return encodedParams.toString();
	}

	@Override
	protected void onError(String data, GoRequestError error) {
		// The listener must be non-null; both callbacks dereference it without a check.
		mListener.onError(data, error.getMessage());
	}

	@Override
	protected void onResponse(String result) {
		mListener.onResponse(result);
	}
}
