// Working replacement for the ricky.oknet HTTP library: the shared okhttp client, main-thread delivery,
// base URL, response cache and the calls in flight.
package ricky.oknet;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import ricky.oknet.request.GetRequest;

/**
 * Call init(Application) and setBaseUrl(String) once at start-up; API paths are appended to the
 * base URL as they are, so it should end with "/".
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private static Application context;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final Set<Call> calls = new HashSet<>();
    private volatile String baseUrl = "";

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public Handler getDelivery() {
        return delivery;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCache(String key) {
        return cache.get(key);
    }

    public void putCache(String key, String body) {
        cache.put(key, body);
    }

    /** Called when a request is sent; the call stays cancellable until its callbacks have run. */
    public synchronized void addCall(Call call) {
        calls.add(call);
    }

    public synchronized void removeCall(Call call) {
        calls.remove(call);
    }

    /** Cancels every call whose request was tagged (or bound) with this object. */
    public void cancelTag(Object tag) {
        List<Call> tagged = new ArrayList<>();
        synchronized (this) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    tagged.add(call);
                }
            }
        }
        for (Call call : tagged) {
            call.cancel();
        }
    }
}
