/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;

/**
 * Network over an HttpStack; an I/O failure or a status outside 2xx is an error.
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request, new HashMap<String, String>());
        } catch (IOException e) {
            throw new VolleyError(e);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new VolleyError("HTTP " + response.statusCode + " for " + request.getUrl());
        }
        return response;
    }
}
