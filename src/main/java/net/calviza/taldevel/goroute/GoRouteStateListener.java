/*
 * Callback that receives the route state as an int when it changes.
 */
package net.calviza.taldevel.goroute;

public interface GoRouteStateListener {
	void onRouteStateChanged(int state);
}
