/*
 * Sends a Volley POST whose body and result handling come from a subclass through three abstract
 * hooks. A caller fills mParams with addParam or setParams and then calls perform. perform asks
 * genParams for the body, so params must be set before that call. The queued request forwards its
 * outcome to onResponse or onError and takes its body type from getBodyContentType, which a
 * subclass may override.
 */
package net.calviza.taldevel.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;

import net.calviza.taldevel.utils.Debuger;

/**
 * A POST to the app's API through GoVolley's queue: the body is genParams(), the answer goes to
 * onResponse on the main thread, a failure to onError.
 */
public abstract class GoRequest {

    private static final String TAG = "GoRequest";

    protected final String mUrl;
    protected final boolean mNeedCache;
    /**
     * setParams merges rather than replaces: keys added earlier stay, and a key present in both
     * takes the new value.
     */
    protected HashMap<String, Object> mParams = new HashMap<String, Object>();

    public GoRequest(String url, boolean needCache) {
        mUrl = url;
        mNeedCache = needCache;
    }

    public void addParam(String key, Object value) {
        mParams.put(key, value);
    }

    public void setParams(HashMap<String, Object> params) {
        mParams.putAll(params);
    }

    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void perform() {
        // The body is encoded once, before queuing, so params changed after perform do not reach
        // this request.
        final byte[] body = genParams().getBytes(Charset.forName("UTF-8"));
        Debuger.logD(TAG, "perform " + mUrl);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GoRequest.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GoRequest.this.onError(new GoRequestError(error));
                    }
                }) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return GoRequest.this.getBodyContentType();
            }
        };
        // mNeedCache decides whether Volley may keep the response in its disk cache.
        request.setShouldCache(mNeedCache);
        GoVolley.getRequestQueue().add(request);
    }

    /**
     * Must return the body in the encoding that getBodyContentType names; it runs once for each
     * perform.
     */
    protected abstract String genParams();

    protected abstract void onResponse(String response);

    protected abstract void onError(GoRequestError error);
}
