/*
 * Stand-in for the app's process watchdog library (libtaldevel_appmonitor), which can't be had
 * here: on a device it would watch the app's process and start it again when it is killed. Here
 * AppMoniter.nativeInit only records its arguments and answers success (0); nothing is watched.
 */
#include <jni.h>
#include <limits.h>
#include <stdio.h>

static int sdk_version;
static jlong user_serial;
static char cache_path[PATH_MAX];

JNIEXPORT jint JNICALL
Java_net_calviza_taldevel_AppMoniter_nativeInit(JNIEnv *env, jobject thiz, jint sdkVersion, jlong uid, jstring cachePath)
{
    const char *path = (*env)->GetStringUTFChars(env, cachePath, NULL);
    sdk_version = sdkVersion;
    user_serial = uid;
    snprintf(cache_path, sizeof(cache_path), "%s", path);
    (*env)->ReleaseStringUTFChars(env, cachePath, path);
    return 0;
}
