/*
 * Loads the Opus library and then the app's audio library, and declares static native entry points
 * that take no instance argument and return int codes. Creation takes a handler object, a flag, a
 * path, an id and a user serial. The state getters return codes that NativePlayer and
 * NativeRecorder compare with their own STATE_ constants.
 */
package net.calviza.taldevel.utils.audio;

public class AudioHelper {

    static {
        System.loadLibrary("opus");
        System.loadLibrary("taldevel_audio");
    }

    /**
     * Native result codes: callers treat only RLT_OK as success, and they handle RLT_INVALIDE
     * apart from the other failures.
     */
    public static final int RLT_OK = 0;
    public static final int RLT_FAILED = -1;
    public static final int RLT_EXP = -2;
    public static final int RLT_ALREADY_EXIST = -3;
    public static final int RLT_INVALIDE = -4;

    static native int createAudioRecorder(Object recHandler, int recFlag,
                                          String recPath,
                                          String id, String userSerial);

    static native int createAudioPlayer(Object playHandler, int playFlag,
                                        String playPath,
                                        String id,
                                        String userSerial);

    static native int startPlay();

    static native int stopPlay();

    static native int startRecord();

    static native int stopRecord();

    static native int getPlayerState();

    static native int getRecorderState();

    static native int getRecordFileLeng(String filePath);

    static native int releasePlayer();

    static native int releaseRecorder();

    static native int recGetMaxAmplitude();
}
