/*
 * Sends one GET request for the page at the fixed address and only logs the outcome: the
 * constructor gets the shared queue from GoVolley, adds two logging callbacks and queues the
 * request. The context argument is never used.
 */
package net.calviza.taldevel.volley;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.calviza.taldevel.utils.Debuger;

public class Example {
	
	public Example(Context context) {
		RequestQueue queue = GoVolley.getRequestQueue();
		String url = "http://www.baidu.com/"; 
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debuger.logD("respond string=" + response);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debuger.logD("request error=" + error);
			}
		};
		StringRequest stringRequest = new StringRequest(Method.GET, url, listener, errorListener);
		// Adding only queues the request, so the constructor returns first and one of the two
		// listeners runs later.
		queue.add(stringRequest);
	}
}
