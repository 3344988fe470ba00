/*
 * Stand-in for the device probe library libvkquality (a device is not rebuilt here). Starting it
 * looks for a Vulkan driver on this machine; without one it answers ERROR_NO_VULKAN (-2). With a
 * driver but no device list to match the device against, it recommends GLES (no device match).
 */
#include <jni.h>
#include <dlfcn.h>

#define ERROR_NO_VULKAN (-2)
#define GLES_BECAUSE_NO_DEVICE_MATCH 5
#define RECOMMENDATION_ERROR_NOT_INITIALIZED (-1)

static int started;

JNIEXPORT jint JNICALL Java_com_google_android_games_vkquality_VKQuality_startVkQualityFlags(
        JNIEnv *env, jobject self, jobject assets, jstring filesDir, jstring dataName, jint flags) {
    void *vulkan = dlopen("libvulkan.so.1", RTLD_NOW | RTLD_LOCAL);
    if (vulkan == NULL) return ERROR_NO_VULKAN;
    dlclose(vulkan);
    started = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_google_android_games_vkquality_VKQuality_getVkQuality(JNIEnv *env,
        jobject self) {
    return started ? GLES_BECAUSE_NO_DEVICE_MATCH : RECOMMENDATION_ERROR_NOT_INITIALIZED;
}

JNIEXPORT void JNICALL Java_com_google_android_games_vkquality_VKQuality_stopVkQuality(JNIEnv *env,
        jobject self) {
    started = 0;
}
