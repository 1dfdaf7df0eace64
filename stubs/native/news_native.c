/*
 * Stand-in for the news SDK's native library (outside code that can't be had), built as
 * lib<09'+.so, the name NativeLoader asks System.loadLibrary for. It implements
 * com.mob.newssdk.utils.NativeLoader.d plainly: it answers the name it is given.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_mob_newssdk_utils_NativeLoader_d(JNIEnv *env, jclass clazz, jstring name, jobject assetManager)
{
    return name;
}
