// Working replacement for the ricky.oknet HTTP library: implements an API interface of @POSTJSON methods.
package ricky.oknet.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ricky.oknet.modeinterface.NetUtil;

/**
 * Proxies the API interface; non-Object methods become NetUtil.createRequest calls with the
 * interceptor.
 */
public class ApiHelper {

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api, final NetUtil.ICustomerJsonBean interceptor) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return NetUtil.createRequest(method, args, interceptor);
            }
        });
    }
}
