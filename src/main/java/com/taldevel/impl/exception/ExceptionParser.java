/*
 * Base of a chain of handlers that classify throwables. handleException offers the throwable, then
 * its direct cause, to the subclass's handler, and passes the original throwable to the next
 * parser only when neither is consumed; a handler returns true to stop the chain there.
 */
package com.taldevel.impl.exception;

import com.taldevel.impl.CommonDispatchRequest;

public abstract class ExceptionParser {
    protected ExceptionParser nextParser;

    public void handleException(Throwable e, IHandler handler) {
        if (!handler(e, handler)) {
            Throwable cause = e != null ? e.getCause() : null;
            if (!handler(cause, handler)) {
                getNextParser().handleException(e, handler);
            }
        }
    }

    public ExceptionParser getNextParser() {
        return nextParser;
    }

    public void setNextParser(ExceptionParser nextParser) {
        this.nextParser = nextParser;
    }

    protected abstract boolean handler(Throwable e, IHandler handler);

    public static interface IHandler {
        /**
         * 处理异常
         *
         * @param typeError 错误类型
         * @param errMsg    错误信息
         */
        void onHandler(CommonDispatchRequest.Error typeError, String errMsg);
    }
}
