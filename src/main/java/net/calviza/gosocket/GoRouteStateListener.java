/*
 * Callback that reports a route state change as an integer code.
 */
package net.calviza.gosocket;

public interface GoRouteStateListener {
    void onRouteStateChanged(int state);
}
