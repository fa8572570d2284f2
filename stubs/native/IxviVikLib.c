/*
 * Stand-in for the native transfer engine IxviVikLib (a whole Qt program, not to be had here).
 * It exports the JNI function behind QtThread's native sendMsgToQT and hands each JSON request to
 * the Java stand-in stubs.engine.TransferEngine, which answers through
 * QtThread.sendMsgToAndroid.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_ixvivik_ixvivik_QtThread_sendMsgToQT(JNIEnv *env, jobject thiz, jstring msg)
{
    /* Inside a native method FindClass uses the class loader of the method's class (QtThread). */
    jclass engine = (*env)->FindClass(env, "stubs/engine/TransferEngine");
    if (engine == NULL) {
        return JNI_FALSE; /* the pending NoClassDefFoundError reaches the caller */
    }
    jmethodID handle = (*env)->GetStaticMethodID(env, engine, "sendMsgToQT", "(Ljava/lang/String;)Z");
    if (handle == NULL) {
        return JNI_FALSE;
    }
    return (*env)->CallStaticBooleanMethod(env, engine, handle, msg);
}
