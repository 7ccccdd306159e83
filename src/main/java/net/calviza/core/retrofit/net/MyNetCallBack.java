/*
 * Extends the request layer's callback with a per-request response cache and user-facing error
 * toasts. After a successful request, the body is turned into JSON by GsonUtils and stored in
 * ACache under the request URL joined to a tag. When a later request fails with a network error,
 * that JSON is read back, parsed into the subclass's type argument and handed to
 * GetFaildCacheFrom. Server, internal and unknown errors show the error object's text in a long
 * toast.
 */
package net.calviza.core.retrofit.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldevel.conf.ErrorInfo;
import com.taldevel.impl.CommonDispatchRequest;
import com.taldevel.util.GsonUtils;
import com.taldevel.util.NetUtils;

import java.lang.reflect.ParameterizedType;

import net.calviza.core.base.GoContext;
import net.calviza.core.retrofit.db.ACache;

public abstract class MyNetCallBack<T> extends NetUtils.callBack<T> {
    /**
     * Caching is on unless a constructor passes false, and this flag controls both the write after
     * a success and the read after a network error.
     */
    private boolean IsCacheDate = true;
    /**
     * Joined to the request URL with an underscore to form the cache key, so callbacks for the
     * same URL with different tags keep separate entries.
     */
    private String OneTag = "";

    public MyNetCallBack() {
        super(null);
    }

    public MyNetCallBack(boolean isCacheDate) {
        super(null);
        IsCacheDate = isCacheDate;
    }

    public MyNetCallBack(@NonNull String OneTag) {
        super(null);
        this.OneTag = OneTag;
    }

    public MyNetCallBack(@NonNull String OneTag, boolean isCacheDate) {
        super(null);
        this.OneTag = OneTag;
        IsCacheDate = isCacheDate;
    }
    public MyNetCallBack(@NonNull String OneTag, String eventTag, boolean isCacheDate) {
        super(eventTag);
        this.OneTag = OneTag;
        IsCacheDate = isCacheDate;
    }
    public MyNetCallBack(@NonNull String OneTag,String eventTag) {
        super(eventTag);
        this.OneTag = OneTag;
    }


    @Override
    public void onDispatchError(CommonDispatchRequest.Error error, ErrorInfo e, String requestUrl) {
        switch (error) {
            case Invalid: {
                e.getObject();
            }
            break;

            case NetWork: {
                Toast("获取缓存数据,请检测网络连接状态");
                // fall back to the response cached for this request, if any
                if (IsCacheDate) {
                    String asString = ACache.get(GoContext.get().getAppContext().getApplicationContext()).getAsString(requestUrl + "_" + OneTag);
                    if (!TextUtils.isEmpty(asString)) {
                        // T is read from the direct generic superclass, so the subclass must
                        // extend MyNetCallBack directly with a concrete type, as in new
                        // MyNetCallBack<Bean>(){...}; otherwise the cast or the type argument
                        // found does not match.
                        ParameterizedType typeCallOROb = (ParameterizedType) this.getClass().getGenericSuperclass();
                        T t = GsonUtils.INSTANCE.get().fromJson(asString, typeCallOROb.getActualTypeArguments()[0]);
                        GetFaildCacheFrom(t);
                    }
                }
            }
            break;

            // Server errors fall through to the Internal case and share its toast.
            case Server:

            case Internal: {
                Toast(e.getObject().toString());
            }
            break;
            case UnKnow: {
                Toast(e.getObject().toString());
            }
            break;
        }
    }

    /**
     * Empty hook; a subclass overrides it to receive the cached body parsed after a network error.
     */
    public void GetFaildCacheFrom(T t) {
    }

    @Override
    public void onSuccessCacheData(T body, String requestUrl) {
        if (IsCacheDate) {
            ACache mCache = ACache.get(GoContext.get().getAppContext().getApplicationContext());
            String s = GsonUtils.INSTANCE.get().toJson(body);
            mCache.put(requestUrl + "_" + OneTag, s);
        }
    }

    public void Toast(String msg) {
        Toast.makeText(GoContext.get().getAppContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
