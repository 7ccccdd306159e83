// Stand-in for the Tencent X5 web view SDK, which can't be had here: receives a value the web view
// hands back, such as the files picked for an upload.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
