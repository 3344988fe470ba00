/*
 * Singleton function that reports destruction to the given AdProcessCallback through
 * processDestroy.
 */
package io.bidmachine

import kotlin.Unit

internal object DestroyCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processDestroy()
    }
}
