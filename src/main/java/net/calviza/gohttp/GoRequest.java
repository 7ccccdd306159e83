/*
 * Wraps a Volley StringRequest that always POSTs. Its body comes from the subclass's genParams,
 * built once on first use and then reused for the body bytes, the content type and the cache key.
 * Callers fill mParams through setParams, may tag the request, and then call perform to queue it.
 * Answers come to onResponse, and failures come to onError along with any cached answer.
 */
package net.calviza.gohttp;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * A POST of the module's HTTP queue: subclasses turn the parameters into the body and read the
 * answer. A cacheable request keeps its last answer (per URL and body), which comes back with an
 * error as its data.
 */
public abstract class GoRequest {

    /**
     * Read only by subclasses in genParams, so it must be filled before the body is first built.
     */
    protected HashMap<String, Object> mParams = new HashMap<String, Object>();
    private final StringRequest mRequest;
    private String mBody = null;

    public GoRequest(String url, boolean cache) {
        mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GoRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Cache.Entry lastResponse, VolleyError error) {
                // When a cached entry exists, its bytes are decoded as UTF-8 and passed on as
                // data; otherwise data is null.
                String data = lastResponse != null ? new String(lastResponse.data, Charset.forName("utf-8")) : null;
                GoRequest.this.onError(data, new GoRequestError(error));
            }
        }) {
            @Override
            public String getCacheKey() {
                // With the body in the key, two POSTs to the same URL with different parameters
                // are cached apart.
                return getUrl() + body();
            }

            @Override
            public String getBodyContentType() {
                // A body that starts with "{" is sent as JSON, and any other body as a form, both
                // in UTF-8.
                return body().startsWith("{") ? "application/json; charset=utf-8"
                        : "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body().getBytes(Charset.forName("utf-8"));
            }
        };
        mRequest.setShouldCache(cache);
    }

    public final void setParams(HashMap<String, Object> params) {
        // Merges into the current parameters, so a key given twice keeps its last value.
        mParams.putAll(params);
    }

    public final void setTagForRequest(Object tag) {
        mRequest.setTag(tag);
    }

    public void perform() {
        GoVolley.getRequestQueue().add(mRequest);
    }

    /**
     * Synchronized so that the queue's threads build the body only once. Parameters changed after
     * the first call are not seen.
     */
    private synchronized String body() {
        if (mBody == null) {
            mBody = genParams();
        }
        return mBody;
    }

    protected abstract String genParams();

    protected abstract void onError(String data, GoRequestError error);

    protected abstract void onResponse(String result);
}
