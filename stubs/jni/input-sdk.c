/*
 * Stand-in for the Cocos engine's native input library (libinput-sdk). The engine is not rebuilt:
 * nativeInit gives a handle, and dispatchEventNative answers whether the engine takes the key
 * (the D-pad, Enter and the gamepad buttons; every other key is left to Android).
 */
#include <jni.h>

#define HANDLE 1

JNIEXPORT jint JNICALL
Java_com_baidu_android_tvgame_controller_sdk_intercept_CocosInputInterceptor_nativeInit(JNIEnv *env, jobject self)
{
    return HANDLE;
}

JNIEXPORT jboolean JNICALL
Java_com_baidu_android_tvgame_controller_sdk_intercept_CocosInputInterceptor_dispatchEventNative(
        JNIEnv *env, jobject self, jint handle, jint key, jint action, jint scanCode, jint deviceId,
        jlong eventTime)
{
    if (handle != HANDLE) {
        return JNI_FALSE;
    }
    /* KEYCODE_DPAD_UP (19) to KEYCODE_DPAD_CENTER (23), KEYCODE_ENTER (66),
       KEYCODE_BUTTON_A (96) to KEYCODE_BUTTON_MODE (110) */
    return (key >= 19 && key <= 23) || key == 66 || (key >= 96 && key <= 110);
}
