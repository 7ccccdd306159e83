/*
 * Stand-in for the app's secure key store library (libtaldevel), which can't be had here: on a
 * device it kept the server-issued private key in a protected form. Here there is no secure store:
 * initNative answers NATIVE_ERROR (-2), so SimpleEncrypter (generations A and B) runs unsecure,
 * with its own key and signing in Java, and setPrivateKeyNative answers NATIVE_ERROR too, so a
 * pushed secure key is reported as not taken ("update private key failed").
 */
#include <jni.h>

#define NATIVE_ERROR (-2)

/* net.calviza.gosocket.SimpleEncrypter (generation B) */
JNIEXPORT jint JNICALL
Java_net_calviza_gosocket_SimpleEncrypter_initNative(JNIEnv *env, jobject thiz, jint apiVersion, jstring rootDir, jint secMark, jstring logPath)
{
    return NATIVE_ERROR;
}

JNIEXPORT jint JNICALL
Java_net_calviza_gosocket_SimpleEncrypter_setPrivateKeyNative(JNIEnv *env, jobject thiz, jint seq, jbyteArray key, jstring md5)
{
    return NATIVE_ERROR;
}

/* net.calviza.taldevel.goroute.SimpleEncrypter (generation A) */
JNIEXPORT jint JNICALL
Java_net_calviza_taldevel_goroute_SimpleEncrypter_initNative(JNIEnv *env, jobject thiz, jint systemVersion, jstring rootDir, jint secureVersion, jstring logFile)
{
    return NATIVE_ERROR;
}

JNIEXPORT jint JNICALL
Java_net_calviza_taldevel_goroute_SimpleEncrypter_setPrivateKeyNative(JNIEnv *env, jobject thiz, jint keyVersion, jbyteArray key, jstring keyMd5)
{
    return NATIVE_ERROR;
}
