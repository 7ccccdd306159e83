/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

import android.os.Handler;

/**
 * Delivers on the given handler's thread (the main thread for a queue). A request gets one
 * delivery at most, so a watchdog timeout and the late end of the same request don't both reach
 * the listener; a cancelled request gets none.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled() && request.markDelivered()) {
                    deliver(request, response);
                }
            }
        });
    }

    @Override
    public void postError(final Request<?> request, final VolleyError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled() && request.markDelivered()) {
                    request.deliverError(error);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        request.deliverResponse((T) response.result);
    }
}
