/*
 * Singleton function that reports a fill to the given AdProcessCallback through processFillAd.
 */
package io.bidmachine

import kotlin.Unit

internal object FillAdCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processFillAd()
    }
}
