/*
 * Contract for a voice player that has a callback, an id, a flag, a play path and a numeric state
 * driven by prepare, start, stop and release.
 */
package net.calviza.core.smartgo.govoice;

public interface IVoicePlayer {
    /**
     * Player flags are odd (1, 3, 5) and IVoiceRecorder flags are even (0, 2, 4), so no flag value
     * belongs to both.
     */
    public static final int FLAG_RECV           = 1;
    public static final int FLAG_READ           = 3;
    public static final int FLAG_RECV_AND_SAVE  = 5;

    /**
     * Returned by getCurrentState; the numbers rise along the lifecycle from 0 idle to 9 released.
     */
    public static final int STATE_IDLE             = 0;
    public static final int STATE_PREPARING        = 1;
    public static final int STATE_PREPARED         = 2;
    public static final int STATE_TRY_PLAYING      = 3;
    public static final int STATE_PLAYING          = 4;
    public static final int STATE_COMPLETED        = 5;
    public static final int STATE_STOPPING         = 6;
    public static final int STATE_STOPPED          = 7;
    public static final int STATE_RELEASING        = 8;
    public static final int STATE_RELEASED         = 9;

    void setCallback(IVoicePlayerCallback callback);

    IVoicePlayerCallback getCallback();

    String getId();

    int getFlag();

    int getCurrentState();

    String getPlayPath();

    boolean isRunning();

    void prepare();

    void start();

    void stop();

    void release();

    void releaseForceSync();
}
