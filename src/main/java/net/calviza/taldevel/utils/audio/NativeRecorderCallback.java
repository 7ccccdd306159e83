/*
 * Receives a NativeRecorder's events: prepared, started, stopped and completed arrive on its
 * handler thread, while error and released arrive on the reporting thread.
 */
package net.calviza.taldevel.utils.audio;

public abstract interface NativeRecorderCallback {

	void onPrepared(NativeRecorder player);

	void onStarted(NativeRecorder player);

	void onPaused(NativeRecorder player);

	void onResume(NativeRecorder player);

	void onStoped(NativeRecorder player);

	void onCompleted(NativeRecorder player);

	void onError(NativeRecorder player, String cause);

	void onReleased(NativeRecorder player);
}
