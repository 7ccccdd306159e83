/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

/**
 * A failed request: no answer, an HTTP error status, an answer that could not be read, or the
 * watchdog's timeout.
 */
public class VolleyError extends Exception {
    private long mNetworkTimeMs;

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        mNetworkTimeMs = networkTimeMs;
    }
}
