/*
 * Singleton function that reports a shown ad to the given AdProcessCallback through processShown.
 */
package io.bidmachine

import kotlin.Unit

internal object ShownCallbackAction : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        cell.processShown()
    }
}
