/*
 * Receives a NativePlayer's events: prepared, started, stopped and completed arrive on its handler
 * thread, while error and released arrive on the reporting thread.
 */
package net.calviza.taldevel.utils.audio;

public abstract interface NativePlayerCallback {
	
	void onPrepared(NativePlayer player);

	void onStarted(NativePlayer player);

	void onPaused(NativePlayer player);

	void onResume(NativePlayer player);

	void onStoped(NativePlayer player);

	void onCompleted(NativePlayer player);

	void onError(NativePlayer player, String cause);

	void onReleased(NativePlayer player);
}
