package com.velsavio.madsandroidsdk.events.reporter

import com.velsavio.madsandroidsdk.events.DatadogEvent

/**
 * Sends events to one backend; EventReporter keeps one per ReporterType.
 */
interface Reporter {
    fun sendEvent(event: DatadogEvent)
}
