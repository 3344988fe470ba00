/*
 * Turns numeric ad lifecycle event codes into readable names and writes them to a logger. The
 * logger comes from the ad given at construction, not from the ad passed with each event.
 */
package app.vast;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k_2;

import m8.AdLogger;

import u2.Log2;

public final class AdEventLogger implements AdEventListener {
    public final k_2 ad;

    public AdEventLogger(k_2 ad) {
        this.ad = ad;
    }

    @Override // app.vast.AdEventListener
    public final void onEvent(k_2 source, int i) {
        String str;
        // Codes 1 to 13 follow the load, show, interact and teardown order; for example, code 6
        // logs "Event: Shown".
        switch (i) {
            case 1:
                str = "LoadingStarted";
                break;
            case 2:
                str = "Loaded";
                break;
            case 3:
                str = "FailedToLoad";
                break;
            case 4:
                str = "ShowInitiated";
                break;
            case 5:
                str = "ViewabilityShow";
                break;
            case 6:
                str = "Shown";
                break;
            case 7:
                str = "FailedToShow";
                break;
            case 8:
                str = "Clicked";
                break;
            case 9:
                str = "Appeared";
                break;
            case 10:
                str = "Disappeared";
                break;
            case 11:
                str = "Finished";
                break;
            case 12:
                str = "Expired";
                break;
            case 13:
                str = "Destroyed";
                break;
            // Any unlisted code, including 0 or a negative value, logs the literal text "null"
            // instead of failing.
            default:
                str = "null";
                break;
        }
        // The source argument is ignored. The logger is always taken from the constructor's ad by
        // casting its field a to AdLogger, and false is passed as the last flag.
        Log2.log((AdLogger) this.ad.a, "Event: " + str, false);
    }
}
