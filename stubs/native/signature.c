/*
 * Stand-in for the app's signing library (libsignature), which can't be had here: it signed
 * content with the secure private key kept by libtaldevel (see taldevel.c). That key store is
 * never available here, so there is no secure signature: both calls answer null, which the Java
 * side (SimpleEncrypter, generations A and B) takes as "no signature" (a secure heartbeat does not
 * match and is ignored). Its own unsecure signing, in Java, is what the app uses here.
 */
#include <jni.h>

/* net.calviza.gosocket.SimpleEncrypter (generation B) */
JNIEXPORT jstring JNICALL
Java_net_calviza_gosocket_SimpleEncrypter_generateSignCodeNative(JNIEnv *env, jobject thiz, jstring content)
{
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_net_calviza_gosocket_SimpleEncrypter_generateSignCodeCommonNative(JNIEnv *env, jobject thiz, jstring content)
{
    return NULL;
}

/* net.calviza.taldevel.goroute.SimpleEncrypter (generation A) */
JNIEXPORT jstring JNICALL
Java_net_calviza_taldevel_goroute_SimpleEncrypter_generateSignCodeNative(JNIEnv *env, jobject thiz, jstring content)
{
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_net_calviza_taldevel_goroute_SimpleEncrypter_generateSignCodeCommonNative(JNIEnv *env, jobject thiz, jstring content)
{
    return NULL;
}
