// Working replacement for the ricky.oknet HTTP library: the base of every request callback.
package ricky.oknet.callback;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import ricky.oknet.exception.ExceptionParser;
import ricky.oknet.exception.ServerException;
import ricky.oknet.request.BaseRequest;
import ricky.oknet.utils.Cons;

/**
 * parseNetworkResponse runs on the network thread; every other method runs on the main thread,
 * in the order onBefore, then onResponse or onSimpleError, then onAfter.
 */
public abstract class CommonCallback<T> {
    private final List<ExceptionParser> exceptionParsers = new ArrayList<>();

    public void addExceptionParser(ExceptionParser parser) {
        exceptionParsers.add(parser);
    }

    public void onBefore(BaseRequest request) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * @param isFromCache true when the result was read from the cache after the request failed
     * @param response    null when the result came from the cache
     */
    public abstract void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response);

    public void onSimpleError(Cons.Error error, String message) {
    }

    public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
    }

    /**
     * Runs the added parsers, then the built-in mapping: HTTP error codes are Server errors, other
     * I/O failures NetWork errors, the rest UnKnow.
     */
    public void handleError(Throwable e) {
        ExceptionParser.IHandler handler = new ExceptionParser.IHandler() {
            @Override
            public void onHandler(Cons.Error error, String message) {
                onSimpleError(error, message);
            }
        };
        for (ExceptionParser parser : exceptionParsers) {
            if (parser.handleException(e, handler)) {
                return;
            }
        }
        String message = TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
        if (e instanceof ServerException) {
            onSimpleError(Cons.Error.Server, message);
        } else if (e instanceof IOException) {
            onSimpleError(Cons.Error.NetWork, message);
        } else {
            onSimpleError(Cons.Error.UnKnow, message);
        }
    }
}
