/*
 * Listener for recorder lifecycle events that mirrors IVoicePlayerCallback; each method gets the
 * IVoiceRecorder that fired it, and errors arrive as a string.
 */
package net.calviza.core.smartgo.govoice;

public interface IVoiceRecorderCallback {

    void onPrepared(IVoiceRecorder vr);

    void onStarted(IVoiceRecorder vr);

    void onCompleted(IVoiceRecorder vr);

    void onStoped(IVoiceRecorder vr);

    void onReleased(IVoiceRecorder vr);

    void onPaused(IVoiceRecorder vr);

    void onResume(IVoiceRecorder vr);

    void onError(IVoiceRecorder vr, String error);
}
