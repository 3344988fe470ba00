/*
 * Singleton function that reports a close to the given AdProcessCallback through processClosed.
 */
package io.bidmachine

import kotlin.Unit

internal object ClosedCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processClosed()
    }
}
