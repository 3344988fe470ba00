package com.velsavio.baconandroidsdk.internal.api

import android.content.Context
import com.velsavio.baconandroidsdk.listener.ConsentDataListener
import com.velsavio.baconandroidsdk.listener.ConsentFormListener
import com.velsavio.baconandroidsdk.listener.SetupListener
import com.velsavio.oneringandroid.concurrency.scheduler.CoroutineScopeHandler
import com.velsavio.oneringandroid.concurrency.scheduler.ScheduleType

// Extension functions for API callbacks that handle listener wiring and run on the main UI thread.
// These functions create callback wrappers with automatic main thread dispatching for safe UI updates.

// Creates a wrapped setup callback that dispatches to the main thread.
// Used internally to ensure setup callbacks are delivered on the UI thread.
// @param context The context required for consent info access.
fun SetupListener.wrapSetupCallback(context: Context): ApiCallback =
    SetupCallback(context, this)

// Creates a wrapped consent data callback that dispatches to the main thread.
// Used internally to ensure consent data callbacks are delivered on the UI thread.
// @param context The context required for consent info access.
fun ConsentDataListener.wrapConsentDataCallback(context: Context): ApiCallback =
    ConsentDataCallback(context, this)

// Creates a wrapped consent form callback that dispatches to the main thread.
// Used internally to ensure consent form callbacks are delivered on the UI thread.
// @param context The context required for consent info access.
fun ConsentFormListener.wrapConsentFormCallback(context: Context): ApiCallback =
    ConsentFormCallback(context, this)

// Executes the given block on the main thread.
// @param block The operation to execute on the main thread.
internal fun runOnMainThread(block: (() -> Unit)?) {
    // Listener code therefore runs under ScheduleType.MAIN, whichever thread dispatched the
    // result.
    CoroutineScopeHandler.schedule(ScheduleType.MAIN) {
        // A null block still schedules a task, which then does nothing.
        block?.invoke()
    }
}

// Executes the given block on an IO thread.
// @param block The operation to execute on an IO thread.
internal fun wrapOnIOThread(block: (() -> Unit)?) {
    // ApiWrapper hands every guarded operation to this rather than running it on the caller's
    // thread.
    CoroutineScopeHandler.schedule(ScheduleType.IO) {
        block?.invoke()
    }
}
