package utils;

import android.os.Handler;
import android.os.Looper;

public final class UrlValidator {
    private UrlValidator() { }

    /** Runs posted tasks on the main thread. */
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
