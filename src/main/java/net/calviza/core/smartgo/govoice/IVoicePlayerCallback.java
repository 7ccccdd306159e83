/*
 * Listener for player lifecycle events, including pause and resume; every method gets the
 * IVoicePlayer that fired it, so one listener can serve several players.
 */
package net.calviza.core.smartgo.govoice;

public interface IVoicePlayerCallback {

    void onPrepared(IVoicePlayer vp);

    void onStarted(IVoicePlayer vp);

    void onCompleted(IVoicePlayer vp);

    void onStoped(IVoicePlayer vp);

    void onReleased(IVoicePlayer vp);

    void onPaused(IVoicePlayer vp);

    void onResume(IVoicePlayer vp);

    void onError(IVoicePlayer vp, String error);
}
