/*
 * Factory contract for voice recorders and players; both methods take a Context, an int flag and
 * the current user id, and declare throws Exception, so callers must handle failure.
 */
package net.calviza.core.smartgo.govoice;

import android.content.Context;

public interface IGoVoice {
    String TAG = "GoVoice";

    String GOEVENT_VOICE_RECORDER   = "GoVoice_recorder";
    String GOEVENT_VOICE_PLAYER     = "GoVoice_player";

    IVoiceRecorder getVoiceRecorderInstance(Context context, int flag, String currentUserId) throws Exception;

    IVoicePlayer getVoicePlayerInstance(Context context, int flag, String currentUserId) throws Exception;
}
