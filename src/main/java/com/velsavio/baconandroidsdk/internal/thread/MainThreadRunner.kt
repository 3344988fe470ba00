package com.velsavio.baconandroidsdk.internal.thread

import android.app.Activity
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.oneringandroid.utils.Utils

// Runs form work on the activity's UI thread, or fails when the activity can no longer show UI.
object MainThreadRunner {
    fun runOnMainThread(activity: Activity, block: () -> Unit, onFailure: (Failure) -> Unit) {
        if (!Utils.isActivityValidForUIOperations(activity)) {
            onFailure(Failure(Failure.FailureType.CONSENT_UI_INVALID_STATE))
            return
        }
        activity.runOnUiThread(block)
    }
}
