// Stand-in for the app's own backend, which can't be had here: the error answer type.
package net.calviza.standin;

/**
 * An error answer of the stand-in server: its status and message go into the envelope.
 */
class Fail extends RuntimeException {
    static final int TOKEN = 10035;

    final int status;

    Fail(int status, String message) {
        super(message);
        this.status = status;
    }

    Fail(String message) {
        this(0, message);
    }
}
