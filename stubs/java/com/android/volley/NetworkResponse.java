/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

import java.util.Map;

/**
 * A server's answer: status, body and headers.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
