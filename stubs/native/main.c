/*
 * Stand-in for the engine side of the game's native code (libmain: the Unity engine and the game's
 * native plugin are not rebuilt here). It holds the JNI methods that the Java layer declares native
 * and does the plain work their callers expect: it records what it is told and answers the status
 * the Java side asks for. The Unity stand-in loads it as the engine loads libmain.
 */
#include <jni.h>
#include <stdio.h>

static long long cb_count; /* callback timings received */
static long long cb_worst; /* longest main-thread callback seen, ms */

/* ANRWatchCat: timing of one watchdog round-trip to the main thread. */
JNIEXPORT jint JNICALL Java_com_tellelix_ANRWatchCat_acbCall(JNIEnv *env, jclass cls, jlong start,
        jlong end, jlong last, jlong callbackTime, jlong flags) {
    cb_count++;
    if (callbackTime > cb_worst) cb_worst = callbackTime;
    return (jint) cb_count;
}

/* ANRWatchCat: the watchdog's mode, or an ANR trigger mask. */
JNIEXPORT void JNICALL Java_com_tellelix_ANRWatchCat_anrCall(JNIEnv *env, jclass cls, jint mode) {
    fprintf(stderr, "native: anrCall(%d), %lld callbacks, worst %lld ms\n", mode, cb_count, cb_worst);
}

/* ANRWatchCat: the GWP-ASan test trigger; no sampling allocator runs here, so nothing is caught. */
JNIEXPORT jint JNICALL Java_com_tellelix_ANRWatchCat_gwpCall(JNIEnv *env, jclass cls) {
    fprintf(stderr, "native: gwpCall, no GWP-ASan allocator\n");
    return 0;
}

/* ANRWatchCat: the native crash reporter's status; no native crash reporter runs here, so none is pending. */
JNIEXPORT jint JNICALL Java_com_tellelix_ANRWatchCat_uepCall(JNIEnv *env, jclass cls) {
    return 0;
}

/* ---- Newsfeed: the engine side of the board (com.velsavio.newsfeed) ---- */
#include <stdarg.h>
#include <sys/utsname.h>
#include <unistd.h>

static int nf_displayed = -1;  /* id of the message the board shows now */
static long long nf_events;    /* newsfeed events received */

/* Records one event in the Android log (tag "VelsavioEngine"), as the engine logs to logcat. */
static void nf_log(JNIEnv *env, const char *fmt, ...) {
    char buf[160];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    nf_events++;
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "VelsavioEngine"),
            (*env)->NewStringUTF(env, buf));
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_NewsfeedView_newsfeedMessageDisplayed(JNIEnv *env,
        jobject view, jint id) {
    nf_displayed = id;
    nf_log(env, "newsfeed message displayed %d", id);
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_NewsfeedMessage_onPreloadComplete(JNIEnv *env, jobject msg) {
    jclass cls = (*env)->GetObjectClass(env, msg);
    jobject id = (*env)->GetObjectField(env, msg, (*env)->GetFieldID(env, cls, "messageID", "Ljava/lang/Integer;"));
    jint v = (*env)->CallIntMethod(env, id, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Integer"), "intValue", "()I"));
    nf_log(env, "newsfeed image preloaded %d", v);
}

/* The device this runs on: physical memory in bytes, cores online, kernel release as the OS version. */
JNIEXPORT jlong JNICALL Java_com_velsavio_newsfeed_NewsfeedMediaManager_getMemorySize(JNIEnv *env, jobject mm) {
    return (jlong) sysconf(_SC_PHYS_PAGES) * (jlong) sysconf(_SC_PAGESIZE);
}

JNIEXPORT jint JNICALL Java_com_velsavio_newsfeed_NewsfeedMediaManager_getNumberOfCpuCores(JNIEnv *env, jobject mm) {
    return (jint) sysconf(_SC_NPROCESSORS_ONLN);
}

JNIEXPORT jstring JNICALL Java_com_velsavio_newsfeed_NewsfeedMediaManager_getOSVersion(JNIEnv *env, jobject mm) {
    struct utsname u;
    return (*env)->NewStringUTF(env, uname(&u) == 0 ? u.release : "");
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_NewsfeedMediaManager_newsfeedWillShowVideo(JNIEnv *env, jobject mm) {
    nf_log(env, "newsfeed will show video %d", nf_displayed);
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_NewsfeedMediaManager_newsfeedFinishedShowingVideo(JNIEnv *env, jobject mm) {
    nf_log(env, "newsfeed finished showing video %d", nf_displayed);
}

/* The controller's reports: the engine owns the store links. */
JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_NewsfeedActivity_newsfeedGetItNow(JNIEnv *env, jobject act, jint id) {
    nf_log(env, "newsfeed get it now %d", id);
}

JNIEXPORT void JNICALL Java_com_velsavio_newsfeed_NewsfeedActivity_newsfeedShowMoreGames(JNIEnv *env, jobject act) {
    nf_log(env, "newsfeed show more games");
}
