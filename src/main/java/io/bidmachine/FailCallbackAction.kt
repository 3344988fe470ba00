/*
 * Delivers a stored BidMachineAdError to a callback: mode 0 reports a load failure, and any other
 * mode reports a show failure.
 */
package io.bidmachine

import kotlin.Unit
import errors.BidMachineAdError

internal class FailCallbackAction(
    private val bidMachineError: BidMachineAdError,
    private val mode: Int,
) : (AdProcessCallback) -> Unit {
    override fun invoke(cell: AdProcessCallback) {
        when (mode) {
            0 -> cell.processLoadFail(bidMachineError)
            else -> cell.processShowFail(bidMachineError)
        }
    }
}
