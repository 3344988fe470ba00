// Stand-in for the BidMachine SDK's view helpers (not in the build; renamed yp.UriUtils in the
// recovered code): dp to px by the display density, rounded.
package yp;

import android.content.Context;
import android.util.TypedValue;

public final class UriUtils {
    private UriUtils() { }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
