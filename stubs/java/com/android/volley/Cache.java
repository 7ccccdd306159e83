/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

import java.util.Map;

/**
 * Keeps the last answer of each cacheable request, by the request's cache key.
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }

    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);
}
