// Working replacement for the AndroidEventBus library (org.simple.eventbus): where a subscriber method is run.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread: at once when posted from it, otherwise through its Looper. */
    MAIN,
    /** On the thread that posted the event, before post returns. */
    POST,
    /** On the bus's background thread. */
    ASYNC
}
