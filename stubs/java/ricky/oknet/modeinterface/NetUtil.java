// Working replacement for the ricky.oknet HTTP library: turns a call of an annotated API interface method into a request.
package ricky.oknet.modeinterface;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ricky.oknet.OkHttpUtils;
import ricky.oknet.modeinterface.annotation.CACHE;
import ricky.oknet.modeinterface.annotation.POSTJSON;
import ricky.oknet.request.BaseRequest;
import ricky.oknet.request.PostJsonRequest;

public class NetUtil {
    private static final Gson gson = new Gson();

    /**
     * The method's only argument (if any) is the request object: it is passed through the
     * interceptor and its fields are posted as JSON to base URL + the @POSTJSON path. A method
     * without an argument posts "{}". For @CACHE methods the cache key is the URL and the
     * request as it was before the interceptor, so stamps such as times do not split the cache.
     * The T of the method's NetRequest<T> travels with the okhttp request as its Type tag.
     */
    public static NetRequest<?> createRequest(Method method, Object[] args, ICustomerJsonBean interceptor) {
        String url = OkHttpUtils.getInstance().getBaseUrl() + method.getAnnotation(POSTJSON.class).value();
        Object body = args == null || args.length == 0 ? null : args[0];
        CACHE cache = method.getAnnotation(CACHE.class);
        String cacheKey = cache == null ? null : url + " " + gson.toJson(body);
        if (body != null && interceptor != null) {
            body = interceptor.onInterceptRequest(body);
        }
        // T of the method's NetRequest<T>
        Type resultType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        BaseRequest request = new PostJsonRequest(url, body == null ? "{}" : gson.toJson(body), resultType);
        if (cache != null) {
            request.cache(cache.value(), cacheKey);
        }
        return new NetRequest<>(request);
    }

    public interface ICustomerJsonBean {
        /** Gets each request object before it is sent and returns the object to send. */
        Object onInterceptRequest(Object object);
    }
}
