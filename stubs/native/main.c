/*
 * Stand-in for the engine side of the game's native code (libmain: the Unity engine and the game's
 * native plugin are not rebuilt here). It holds the JNI methods that the Java layer declares native
 * and does the plain work their callers expect: it records what it is told and answers the status
 * the Java side asks for. The Unity stand-in loads it as the engine loads libmain.
 */
#include <jni.h>
#include <stdio.h>

static int anr_mode;      /* last mode handed to anrCall (-2: watchdog disabled) */
static long long cb_count; /* callback timings received */
static long long cb_worst; /* longest main-thread callback seen, ms */
static int ue_pending;     /* native unhandled exceptions not yet reported */

/* ANRWatchCat: timing of one watchdog round-trip to the main thread. */
JNIEXPORT jint JNICALL Java_com_tellelix_ANRWatchCat_acbCall(JNIEnv *env, jclass cls, jlong start,
        jlong end, jlong last, jlong callbackTime, jlong flags) {
    cb_count++;
    if (callbackTime > cb_worst) cb_worst = callbackTime;
    return (jint) cb_count;
}

/* ANRWatchCat: the watchdog's mode, or an ANR trigger mask. */
JNIEXPORT void JNICALL Java_com_tellelix_ANRWatchCat_anrCall(JNIEnv *env, jclass cls, jint mode) {
    anr_mode = mode;
    fprintf(stderr, "native: anrCall(%d), %lld callbacks, worst %lld ms\n", mode, cb_count, cb_worst);
}

/* ANRWatchCat: the GWP-ASan test trigger; no sampling allocator runs here, so nothing is caught. */
JNIEXPORT jint JNICALL Java_com_tellelix_ANRWatchCat_gwpCall(JNIEnv *env, jclass cls) {
    fprintf(stderr, "native: gwpCall, no GWP-ASan allocator\n");
    return 0;
}

/* ANRWatchCat: the native crash reporter's status, >0 when an unhandled native exception is pending. */
JNIEXPORT jint JNICALL Java_com_tellelix_ANRWatchCat_uepCall(JNIEnv *env, jclass cls) {
    return ue_pending;
}
