// Working replacement for the ricky.oknet HTTP library: how a request uses the in-memory response cache.
package ricky.oknet.cache;

public enum CacheMode {
    /** No cache: only the network answer counts. */
    DEFAULT,
    /** Keep the last good body; when the request fails, answer from it. */
    REQUEST_FAILED_READ_CACHE
}
