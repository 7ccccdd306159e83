// Working replacement for the ricky.oknet HTTP library: a request that runs on okhttp and reports to a callback
// on the main thread.
package ricky.oknet.request;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ricky.oknet.OkHttpUtils;
import ricky.oknet.cache.CacheMode;
import ricky.oknet.callback.CommonCallback;
import ricky.oknet.exception.ServerException;
import ricky.oknet.utils.Cons;

public abstract class BaseRequest {
    /** Sent through onSimpleError after a failed request when no cached answer can be used. */
    public static final String NO_CACHE_MESSAGE = "请求网络失败后，无法读取缓存或者缓存不存在！";

    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.DEFAULT;
    protected String cacheKey;

    public BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** OkHttpUtils.cancelTag(tag) cancels the request. */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Bodies of good answers are kept under key; mode says when they are used. */
    public BaseRequest cache(CacheMode mode, String key) {
        this.cacheMode = mode;
        this.cacheKey = key;
        return this;
    }

    protected abstract Request.Builder generateRequest();

    /**
     * Sends the request. A request that fails (no answer or an HTTP error code) goes through the
     * callback's error handling; with REQUEST_FAILED_READ_CACHE the last good body is then
     * delivered as a cached result, or NO_CACHE_MESSAGE when there is none. A cancelled request
     * gets no callbacks after onBefore.
     */
    public <T> void execute(final CommonCallback<T> callback) {
        callback.onBefore(this);
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(generateRequest().url(url).tag(tag).build());
        utils.addCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, call, null, e, true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverFailure(callback, call, response, new ServerException(response.code(), response.message()), true);
                    return;
                }
                T data;
                try {
                    Response toParse = response;
                    String body = null;
                    if (cacheKey != null) {
                        MediaType type = response.body().contentType();
                        body = response.body().string();
                        toParse = response.newBuilder().body(ResponseBody.create(type, body)).build();
                    }
                    data = callback.parseNetworkResponse(toParse);
                    if (cacheKey != null) {
                        utils.putCache(cacheKey, body);
                    }
                } catch (Exception e) {
                    deliverFailure(callback, call, response, e, false);
                    return;
                } finally {
                    response.close();
                }
                deliverSuccess(callback, call, response, data);
            }
        });
    }

    private <T> void deliverSuccess(final CommonCallback<T> callback, final Call call, final Response response, final T data) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().removeCall(call);
                if (call.isCanceled()) {
                    return;
                }
                callback.onResponse(false, data, call.request(), response);
                callback.onAfter(false, data, call, response, null);
            }
        });
    }

    /**
     * @param requestFailed true when there was no good answer from the server; only then is the
     *                      cache consulted
     */
    private <T> void deliverFailure(final CommonCallback<T> callback, final Call call, final Response response,
                                    final Exception e, boolean requestFailed) {
        final boolean readCache = requestFailed && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE;
        T cached = null;
        if (readCache) {
            String body = OkHttpUtils.getInstance().getCache(cacheKey);
            if (body != null) {
                try {
                    cached = callback.parseNetworkResponse(cachedResponse(call.request(), body));
                } catch (Exception ignored) {
                    // a cached body that no longer parses counts as no cache
                }
            }
        }
        final T cachedData = cached;
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().removeCall(call);
                if (call.isCanceled()) {
                    return;
                }
                callback.handleError(e);
                if (readCache && cachedData != null) {
                    callback.onResponse(true, cachedData, call.request(), null);
                    callback.onAfter(true, cachedData, call, null, e);
                    return;
                }
                if (readCache) {
                    callback.onSimpleError(Cons.Error.NetWork, NO_CACHE_MESSAGE);
                }
                callback.onAfter(false, null, call, response, e);
            }
        });
    }

    private static Response cachedResponse(Request request, String body) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .build();
    }
}
