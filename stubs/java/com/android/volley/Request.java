/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of a RequestQueue. Subclasses say how the answer is parsed and delivered. The
 * fork's additions: the thread performing the request and its start time, read by
 * PerformWatchDog, and the last cached answer, handed to the error listener.
 */
public abstract class Request<T> {

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private boolean mShouldCache = true;
    private Object mTag;
    private volatile boolean mCanceled = false;
    private boolean mDelivered = false;
    private Cache.Entry mCacheEntry;
    private volatile Thread mPerformThread;
    private volatile long mPerformTime;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public int getTimeoutMs() {
        return DEFAULT_TIMEOUT_MS;
    }

    public void setPerformThread(Thread thread) {
        mPerformThread = thread;
    }

    public Thread getPerformThread() {
        return mPerformThread;
    }

    public void setPerformTime(long time) {
        mPerformTime = time;
    }

    public long getPerformTime() {
        return mPerformTime;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The body to send, or null for none.
     */
    public byte[] getBody() {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(mCacheEntry, error);
        }
    }

    /**
     * True the first time only.
     */
    synchronized boolean markDelivered() {
        boolean first = !mDelivered;
        mDelivered = true;
        return first;
    }
}
