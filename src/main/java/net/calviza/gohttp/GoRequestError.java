package net.calviza.gohttp;

/**
 * Why a GoRequest failed; the message describes it.
 */
public class GoRequestError extends Exception {

    public GoRequestError(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
