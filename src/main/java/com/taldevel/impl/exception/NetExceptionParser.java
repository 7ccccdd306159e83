/*
 * Network link of the exception chain. It silently consumes cancellation and closed-socket
 * messages, matched case-insensitively against the message or, when that is empty, the class's
 * simple name. It reports unknown-host, connection and socket-timeout failures as NetWork errors
 * and declines anything else.
 */
package com.taldevel.impl.exception;

import android.text.TextUtils;

import com.taldevel.impl.CommonDispatchRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetExceptionParser extends ExceptionParser {
    @Override
    protected boolean handler(Throwable e, ExceptionParser.IHandler handler) {
        if (e != null) {
            String msg = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : e.getClass().getSimpleName();
             if (CommonDispatchRequest.IO_EXCEPTION.equalsIgnoreCase(msg) || CommonDispatchRequest.SOCKET_EXCEPTION.equalsIgnoreCase(msg)) {
                return true;
            } else if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketTimeoutException) {
                handler.onHandler(CommonDispatchRequest.Error.NetWork, msg);
                return true;
            }
        }
        return false;
    }
}
