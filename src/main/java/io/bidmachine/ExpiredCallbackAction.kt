/*
 * Singleton function that reports expiry to the given AdProcessCallback through processExpired.
 */
package io.bidmachine

import kotlin.Unit

internal object ExpiredCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processExpired()
    }
}
