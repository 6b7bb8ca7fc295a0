/*
 * Stand-in for the app's native library "Passbox", which is not in this repository. It holds only
 * the member that WXRespNotifier calls: it reports the errCode it received through
 * android.util.Log and returns it unchanged.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL
Java_cn_syletia_app_passbox_wxapi_WXRespNotifier_notifyPayResp(JNIEnv *env, jclass cls, jint errCode) {
    char text[64];
    snprintf(text, sizeof text, "notifyPayResp errCode=%d", (int) errCode);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Passbox"),
                                (*env)->NewStringUTF(env, text));
    return errCode;
}
