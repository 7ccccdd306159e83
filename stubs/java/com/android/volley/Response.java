/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley;

/**
 * The parsed result of a request, or its error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Takes an error in either of two forms; a listener implements one of them. The fork's form
     * also gets the request's last cached answer (null when there is none).
     */
    public interface ErrorListener {
        default void onErrorResponse(VolleyError error) {
            onErrorResponse(null, error);
        }

        default void onErrorResponse(Cache.Entry lastResponse, VolleyError error) {
            onErrorResponse(error);
        }
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
