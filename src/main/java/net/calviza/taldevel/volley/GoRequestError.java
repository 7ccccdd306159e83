package net.calviza.taldevel.volley;

import com.android.volley.VolleyError;

/**
 * The error of a GoRequest: wraps the volley error (a network failure, an error status, or a
 * response that could not be read).
 */
public class GoRequestError {

    private final VolleyError mError;

    public GoRequestError(VolleyError error) {
        mError = error;
    }

    public GoRequestError(String message) {
        this(new VolleyError(message));
    }

    public VolleyError toVolleyError() {
        return mError;
    }

    public Exception toException() {
        return mError;
    }

    public String getMessage() {
        return mError.getMessage();
    }

    public void printStackTrace() {
        mError.printStackTrace();
    }

    @Override
    public String toString() {
        return "GoRequestError: " + mError;
    }
}
