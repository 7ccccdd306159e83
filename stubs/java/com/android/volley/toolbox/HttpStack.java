/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one request over HTTP and reads the whole answer.
 */
public interface HttpStack {
    NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
