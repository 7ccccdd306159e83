// Working replacement for the ricky.oknet HTTP library: the error kinds reported to callbacks.
package ricky.oknet.utils;

public class Cons {
    public enum Error {
        NetWork,  // the request did not reach the server or got no answer
        Internal, // the program itself failed
        Server,   // the server answered with an HTTP error code
        UnKnow,   // anything else
        Invalid   // the server's answer was not acceptable
    }
}
