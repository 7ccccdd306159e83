/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.PerformWatchDog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs added requests on a pool of dispatcher threads and delivers their results on the main
 * thread. Every request goes to the network; a cacheable request's answer is kept in the cache,
 * and the last kept answer comes with an error. PerformWatchDog ends requests that run too long.
 */
public class RequestQueue {
    private final Cache mCache;
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final Dispatcher[] mDispatchers;

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        mCache = cache;
        mNetwork = network;
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        mDispatchers = new Dispatcher[threadPoolSize];
    }

    /**
     * Starts the dispatchers, stopping any that run.
     */
    public void start() {
        stop();
        mCache.initialize();
        PerformWatchDog.getInstance(mDelivery);
        for (int i = 0; i < mDispatchers.length; i++) {
            mDispatchers[i] = new Dispatcher();
            mDispatchers[i].start();
        }
    }

    public void stop() {
        for (Dispatcher dispatcher : mDispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mQueue.add(request);
        return request;
    }

    /**
     * Cancels every request whose tag equals the given one.
     */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private class Dispatcher extends Thread {
        private volatile boolean mQuit = false;

        Dispatcher() {
            super("volley-dispatcher");
        }

        void quit() {
            mQuit = true;
            interrupt();
        }

        @Override
        public void run() {
            while (true) {
                Request<?> request;
                try {
                    request = mQueue.take();
                } catch (InterruptedException e) {
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                perform(request);
                // The watchdog may have interrupted this thread for the request just ended.
                Thread.interrupted();
            }
        }

        private void perform(Request<?> request) {
            if (request.isCanceled()) {
                finish(request);
                return;
            }
            if (request.shouldCache()) {
                request.setCacheEntry(mCache.get(request.getCacheKey()));
            }
            PerformWatchDog.addRequest(request);
            try {
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                Response<?> response = request.parseNetworkResponse(networkResponse);
                if (response.isSuccess()) {
                    if (request.shouldCache()) {
                        Cache.Entry entry = new Cache.Entry();
                        entry.data = networkResponse.data;
                        entry.responseHeaders = networkResponse.headers;
                        mCache.put(request.getCacheKey(), entry);
                    }
                    mDelivery.postResponse(request, response);
                } else {
                    mDelivery.postError(request, response.error);
                }
            } catch (VolleyError e) {
                mDelivery.postError(request, e);
            } finally {
                PerformWatchDog.removeRequest(request);
                finish(request);
            }
        }
    }
}
