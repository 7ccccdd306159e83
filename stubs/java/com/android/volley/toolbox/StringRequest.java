/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;

/**
 * A request whose answer is read as text, in the charset the answer names (UTF-8 otherwise).
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "UTF-8";
        String contentType = response.headers.get("Content-Type");
        if (contentType != null && contentType.contains("charset=")) {
            charset = contentType.substring(contentType.indexOf("charset=") + 8).trim();
        }
        return Response.success(new String(response.data, Charset.forName(charset)));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
