/*
 * Wraps building a BidMachineInitializer from a Context as a function value.
 */
package app.support2

import android.content.Context

object ContextToAdapterFunction : (Context) -> BidMachineInitializer {
    override operator fun invoke(ctx: Context): BidMachineInitializer = BidMachineInitializer(ctx)
}
