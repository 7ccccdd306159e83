// Working replacement for the ricky.oknet HTTP library: a set of string request parameters.
package ricky.oknet.model;

import java.util.concurrent.ConcurrentHashMap;

public class HttpParams {
    public ConcurrentHashMap<String, String> urlParamsMap = new ConcurrentHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
