// Working replacement for the ricky.oknet HTTP library: the server answered with a non-2xx HTTP code.
package ricky.oknet.exception;

public class ServerException extends Exception {
    public final int code;

    public ServerException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }
}
