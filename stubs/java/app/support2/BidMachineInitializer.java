// Stand-in for the BidMachine SDK (not in the build): the object ContextToAdapterFunction builds
// from a Context (renamed app.support2.BidMachineInitializer in the recovered code); it keeps the
// context.
package app.support2;

import android.content.Context;

public final class BidMachineInitializer {
    private final Context context;

    public BidMachineInitializer(Context context) {
        this.context = context;
    }
}
