/*
 * Parses the server's JSON envelope (status, message, item) into T and routes failures to the
 * subclass or a toast. The result type comes from the subclass's generic superclass, the type
 * constructor argument, or the request's Type tag. Status 1 is success. Any other status,
 * including the token-invalid code 10035, becomes a CustomerNetException, which the registered
 * parser maps to Cons.Error.Invalid. onSimpleError builds an ErrorParser, offers the message to
 * onFailure, and toasts it unless onFailure returned true. When the message contains "10035" it
 * also posts a re-login event on EventBus.
 */
package net.calviza.taldevel.cnet.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.frame.CommonApplication;
import com.common.util.GsonUtils;
import com.common.util.L;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.calviza.taldevel.cnet.ErrorParser;
import net.calviza.taldevel.cutils.CustomerNetException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import ricky.oknet.OkHttpUtils;
import ricky.oknet.exception.ExceptionParser;
import ricky.oknet.utils.Cons;

public abstract class JsonCallback<T> extends EncryptCallback<T> {
    /**
     * Status meaning the user's token is no longer valid; its digits also drive the re-login event
     * in onSimpleError.
     */
    private static final int tokenInvalidCode=10035;
    private Type type;
    private Class<T> clazz;

    public JsonCallback() {
        // The data type is the type argument of the direct superclass, e.g. new
        // DialogCallback<Foo>(activity){}. A raw callback takes the result type of the API method
        // from its request instead (see parseNetworkResponse).
        Type genType  = getClass().getGenericSuperclass();
        type = genType instanceof ParameterizedType ? ((ParameterizedType) genType).getActualTypeArguments()[0] : null;


        addExceptionParser(new ExceptionParser() {
            @Override
            protected boolean handler(@NonNull Throwable e, @NonNull IHandler callback) {
                // Falls back to the exception's class name when it has no message, so the Invalid
                // text is never empty.
                String msg= TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
                boolean result = false;
                // Only CustomerNetException and its subclasses are claimed; returning false leaves
                // every other throwable to the other exception parsers.
                if(CustomerNetException.class.isAssignableFrom(e.getClass())) {
                    //服务器返回错误 返回 自定义的异常类
                    callback.onHandler(Cons.Error.Invalid, msg);
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * @param type 解析item所用的类型
     */
    public JsonCallback(Type type) {
        this();
        // Replaces any type found from the generic superclass in this(), so the explicit argument
        // wins.
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The request's Type tag is used only when no type came from the constructor.
        if (type == null && clazz == null) type = response.request().tag(Type.class);
        String responseBody = response.body().string();
        // An empty body returns null, which onResponse reports as UnKnow.
        if (TextUtils.isEmpty(responseBody)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseBody);
        String message = jsonObject.optString("message", "");
        // A missing status defaults to 0 and is therefore treated as an error.
        int status = jsonObject.optInt("status", 0);
        String item = jsonObject.optString("item", "");

        if(status!= 1 && status != tokenInvalidCode) {
            // E.g. status 5 with message "x" throws "错误代码：5，错误信息：x", which the handler above
            // passes on as Invalid.
            throw new CustomerNetException("错误代码：" + status + "，错误信息：" + message);
        }

        if(tokenInvalidCode==status){
            // Produces "10035用户授权信息无效". ErrorParser shows Invalid messages unchanged, so "10035"
            // stays in the text and triggers the re-login event.
            throw new CustomerNetException(tokenInvalidCode+"用户授权信息无效");
        }

        // String results get the item text as it is, without Gson, so an object-valued item
        // arrives as raw JSON text.
        if (clazz == String.class || type == String.class){
            return (T) item;
        }

        // An empty item makes Gson return null, which onResponse then reports as UnKnow.
        if (type != null)
            return GsonUtils.INSTANCE.gson.fromJson(item, type);
        if (clazz != null)
            return GsonUtils.INSTANCE.gson.fromJson(item, clazz);

        throw new CustomerNetException(tokenInvalidCode+"用户授权信息无效");
    }

    @Override
    public void onResponse(boolean flag, T object, Request request, @Nullable Response response) {
        if (null != object) {
            try {
                onSuccess(flag, object);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        } else {
            onSimpleError(Cons.Error.UnKnow, "UnKnow");
        }
    }

    @Override
    public void onSimpleError(Cons.Error statusCode, String ex) {

        // This library message means the network failed and no cache could be read; such errors
        // are dropped without a toast or a callback.
        if ("请求网络失败后，无法读取缓存或者缓存不存在！".equals(ex)) {
            return;
        }

        // The app's debug flag is passed on, so debug builds show raw messages instead of the
        // fixed texts.
        final ErrorParser parser = ErrorParser.getInstance(ex, CommonApplication.getsInstance().isAppDebug(), statusCode);
        L.e("OKNetError", parser.getMessage());

        // onFailure returning true suppresses the toast; otherwise the toast is posted through the
        // library's delivery handler.
        if (!onFailure(statusCode, parser.getErrorViewType(), parser.getMessage())) {
            OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OkHttpUtils.getContext(), parser.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Matches "10035" anywhere in the displayed message, so an Invalid error carrying that
        // code always triggers re-login.
        if(parser.getMessage().contains("10035")) {
            EventBus.getDefault().post(parser.getMessage(), "token_error_need_reLogin");
        }
    }

    /**
     * @param flag 错误类型
     * @param code 错误页面类型
     * @param response 错误信息
     * @return 如果有错误需要作出处理，设置该true，如有回调后Toast.makeText依然要输出错误信息，应返回false
     */
    public abstract boolean onFailure(Cons.Error flag, int code, @NonNull final String response);

    /**
     * @param result     返回的数据
     */
    public abstract void onSuccess(boolean flag, @NonNull T result);
}
