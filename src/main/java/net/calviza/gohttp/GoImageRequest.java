/*
 * Wraps a Volley ImageRequest so that callers get decoded bitmaps or error messages through an
 * IImageRequestListener. The constructor builds the request once, and it is added to GoVolley's
 * request queue only when perform is called.
 */
package net.calviza.gohttp;

import android.graphics.Bitmap;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import net.calviza.core.gohttp.DecodeImageArgs;
import net.calviza.core.gohttp.IImageRequestListener;

public class GoImageRequest{
	
	public static final String TAG = "GoImageRequest";
	
	private IImageRequestListener mListener = null;
	private ImageRequest mRequest = null;
	
	
	public GoImageRequest(String url, boolean cache, IImageRequestListener listener, DecodeImageArgs args){
		mListener = listener;
		// When no decode arguments are given, a default DecodeImageArgs is used so the width,
		// height, scale type and config fields can still be read.
		if(args == null){
			args = new DecodeImageArgs();
		}
		mRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
			
			@Override
			public void onResponse(Bitmap response) {
				if(mListener != null)
					mListener.onResponse(response);
			}
		}, args.width, args.height, args.scaleType, args.config, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(Cache.Entry lastResponse, VolleyError error) {
				if(mListener != null)
					mListener.onError(error.getMessage());
			}
		});
		mRequest.setShouldCache(cache);
	}

	
	public GoImageRequest(String url, IImageRequestListener listener, DecodeImageArgs args){
		// Unlike the JSON and string requests, this shorter constructor turns caching on.
		this(url, true, listener, args);
	}
	
	public final void setTagForRequest(Object tag){
		mRequest.setTag(tag);
	}
	
	public void perform(){
		GoVolley.getRequestQueue().add(mRequest);
	}

}
