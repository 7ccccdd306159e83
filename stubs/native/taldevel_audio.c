/*
 * Stand-in for the app's audio library (libtaldevel_audio), which can't be had here: it recorded
 * and played voice through the device's audio hardware, and there is none. Every call answers as
 * on a machine without an audio device, the way the Java callers (NativePlayer, NativeRecorder in
 * both generations) handle it: creating a player or recorder fails (RLT_FAILED, so they report
 * "prepared failed"), start/stop/release find nothing to act on (RLT_INVALIDE), the state is idle
 * (0), and lengths, amplitudes and debug counters are 0.
 */
#include <jni.h>

#define RLT_FAILED (-1)
#define RLT_INVALIDE (-4)
#define STATE_IDLE 0

/* net.calviza.taldevel.utils.audio.AudioHelper (generation A) */
#define A(name) Java_net_calviza_taldevel_utils_audio_AudioHelper_##name
/* net.taldevel.smartgo.utils.AudioHelper (generation B) */
#define B(name) Java_net_taldevel_smartgo_utils_AudioHelper_##name

JNIEXPORT jint JNICALL A(createAudioRecorder)(JNIEnv *e, jclass c, jobject h, jint f, jstring p, jstring id, jstring u) { return RLT_FAILED; }
JNIEXPORT jint JNICALL A(createAudioPlayer)(JNIEnv *e, jclass c, jobject h, jint f, jstring p, jstring id, jstring u) { return RLT_FAILED; }
JNIEXPORT jint JNICALL A(startPlay)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL A(stopPlay)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL A(startRecord)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL A(stopRecord)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL A(getPlayerState)(JNIEnv *e, jclass c) { return STATE_IDLE; }
JNIEXPORT jint JNICALL A(getRecorderState)(JNIEnv *e, jclass c) { return STATE_IDLE; }
JNIEXPORT jint JNICALL A(getRecordFileLeng)(JNIEnv *e, jclass c, jstring p) { return 0; }
JNIEXPORT jint JNICALL A(releasePlayer)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL A(releaseRecorder)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL A(recGetMaxAmplitude)(JNIEnv *e, jclass c) { return 0; }

JNIEXPORT void JNICALL B(setRunDebug)(JNIEnv *e, jclass c, jint size) { }
JNIEXPORT jfloat JNICALL B(getDebugInfoFloat)(JNIEnv *e, jclass c, jint key) { return 0; }
JNIEXPORT jlong JNICALL B(getDebugInfoLong)(JNIEnv *e, jclass c, jint key) { return 0; }
JNIEXPORT jint JNICALL B(getRecordFileLeng)(JNIEnv *e, jclass c, jstring p) { return 0; }
JNIEXPORT jint JNICALL B(createAudioRecorder)(JNIEnv *e, jclass c, jobject h, jint ch, jstring p, jstring id, jstring u) { return RLT_FAILED; }
JNIEXPORT jint JNICALL B(createAudioPlayer)(JNIEnv *e, jclass c, jobject h, jint ch, jstring p, jstring id, jstring u) { return RLT_FAILED; }
JNIEXPORT jint JNICALL B(releaseRecorder)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL B(releasePlayer)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL B(startPlay)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL B(stopPlay)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL B(getPlayerState)(JNIEnv *e, jclass c) { return STATE_IDLE; }
JNIEXPORT jint JNICALL B(startRecord)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL B(stopRecord)(JNIEnv *e, jclass c) { return RLT_INVALIDE; }
JNIEXPORT jint JNICALL B(recGetMaxAmplitude)(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT void JNICALL B(setRecorderVolumeScale)(JNIEnv *e, jclass c, jint value) { }
