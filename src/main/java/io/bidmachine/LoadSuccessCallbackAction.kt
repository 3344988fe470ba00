/*
 * Singleton function that reports a successful load to the given AdProcessCallback through
 * processLoadSuccess.
 */
package io.bidmachine

import kotlin.Unit

internal object LoadSuccessCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processLoadSuccess()
    }
}
