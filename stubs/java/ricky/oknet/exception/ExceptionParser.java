// Working replacement for the ricky.oknet HTTP library: one step of a callback's error translation.
package ricky.oknet.exception;

import android.support.annotation.NonNull;

import ricky.oknet.utils.Cons;

/**
 * A callback tries its parsers in the order they were added; the first whose handler returns true
 * has reported the error through the IHandler, and the rest are skipped.
 */
public abstract class ExceptionParser {

    public boolean handleException(@NonNull Throwable e, @NonNull IHandler callback) {
        return handler(e, callback);
    }

    protected abstract boolean handler(@NonNull Throwable e, @NonNull IHandler callback);

    public interface IHandler {
        void onHandler(Cons.Error error, String message);
    }
}
