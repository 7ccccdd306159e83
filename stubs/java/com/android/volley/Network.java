/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

/**
 * Performs a request over the network.
 */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
