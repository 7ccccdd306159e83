/*
 * Contract for a voice recorder that has a callback, an id, a flag, a recording path, an amplitude
 * reading and a state driven by prepare, start, stop and release.
 */
package net.calviza.core.smartgo.govoice;

public interface IVoiceRecorder {
    /**
     * Even values, unlike IVoicePlayer's odd flags, so the two sets never overlap.
     */
    public static final int FLAG_SEND            = 0;
    public static final int FLAG_SAVE            = 2;
    public static final int FLAG_SAVE_AND_SEND   = 4;

    /**
     * Returned by getStatus rather than by a getCurrentState method as on the player; rises from 0
     * idle to 8 released.
     */
    public static final int STATE_IDLE          = 0;
    public static final int STATE_PREPARING     = 1;
    public static final int STATE_PREPARED      = 2;
    public static final int STATE_TRY_RECORD    = 3;
    public static final int STATE_RECORDING     = 4;
    public static final int STATE_STOPPING      = 5;
    public static final int STATE_STOPPED       = 6;
    public static final int STATE_RELEASING     = 7;
    public static final int STATE_RELEASED      = 8;

    void setCallback(IVoiceRecorderCallback callback);

    IVoiceRecorderCallback getCallback();

    String getId();

    int getFlag();

    int getStatus();

    String getRecPath();

    boolean isRunning();

    int getMaxAmplitudeRatio();

    void prepare();

    void stop();

    void start();

    void release();

    void releaseForceSync();


    /**
     * Takes the path as an argument, so it can measure any recording, for example the one at
     * getRecPath().
     */
    int getRecordFileLengInSecond(String recPath);
}
