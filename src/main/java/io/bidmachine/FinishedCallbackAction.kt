/*
 * Singleton function that reports completion to the given AdProcessCallback through
 * processFinished.
 */
package io.bidmachine

import kotlin.Unit

internal object FinishedCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processFinished()
    }
}
