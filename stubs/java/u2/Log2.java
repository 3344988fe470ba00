// Stand-in for the Moloco SDK's logging call (not in the build; renamed u2.Log2 in the recovered
// code): writes the message to the Android log under the logger's tag. The flag is the SDK's; this
// stand-in writes every message at debug level.
package u2;

import android.util.Log;

import m8.AdLogger;

public final class Log2 {
    private Log2() { }

    public static void log(AdLogger logger, String message, boolean flag) {
        Log.d(logger.tag, message);
    }
}
