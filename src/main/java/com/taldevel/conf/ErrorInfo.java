package com.taldevel.conf;

/**
 * Detail of a failed request handed to CommonDispatchRequest.onDispatchError: the error object
 * (an exception, the server's message or its answer).
 */
public class ErrorInfo {
    private final Object mObject;

    public ErrorInfo(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }
}
