/*
 * Loads typefaces from a font provider and caches them. fetchFont first looks in typefaceCache by
 * its weight string, then queries FontProvider, turns the provider status and per-font codes into
 * one result code, and only on code 0 builds a typeface. On API 29 or newer, several returned font
 * lists are combined with fallback; otherwise the first list alone is used. A successful typeface
 * is cached before it is returned, so later calls with the same weight skip the query. A
 * single-worker executor, a pending-request cache and a lock are kept as shared static state.
 */
package app.async;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import collection.MenuItemCache;
import collection.SizedCache;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Internal utility class to load fonts asynchronously.
 */
public abstract class FontLoader {

    /**
     * No core threads and at most one worker, so queued font work runs one task at a time; an idle
     * worker lingers 10000 ms before ending.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
        0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(), new FontThreadFactory()
    );

    static {
        // This call needs a keep-alive above zero, which the 10000 ms above provides; with zero it
        // would throw IllegalArgumentException.
        executor.allowCoreThreadTimeOut(true);
    }

    public static final MenuItemCache pendingRequests = new MenuItemCache(0);

    public static final Object lock = new Object();

    public static final SizedCache typefaceCache = new SizedCache(16);

    /**
     * Joins each initializer's identifier with the weight, entries separated by ";", so
     * identifiers a and b with weight 400 give "a-400;b-400".
     */
    public static String buildCacheKey(int weight, List<BidMachineInitializer> initializers) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < initializers.size(); i++) {
            BidMachineInitializer initializer = initializers.get(i);
            builder.append(initializer.identifier).append("-").append(weight);
            if (i < initializers.size() - 1) builder.append(";");
        }
        return builder.toString();
    }

    /**
     * Fetches the font, using the typeface cache where possible, inside a blocking call.
     *
     * @return the typeface, or the result code of the failed search.
     */
    public static FontRequestResult fetchFont(
        Context callerContext,
        List<BidMachineInitializer> bidRequest,
        String weight,
        int style
    ) {
        android.support.v4.media.session.e_2.p("getFontSync");
        try {
            // Check cache first
            Typeface cached = (Typeface) typefaceCache.get(weight);
            // A cache hit returns at once without querying the provider.
            if (cached != null) {
                return new FontRequestResult(cached);
            }

            FontFamilyResult result;
            try {
                result = FontProvider.fetchFonts(callerContext, bidRequest);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider package that cannot be found maps to result code -1.
                return new FontRequestResult(-1);
            }

            int resultCode = convertFontProviderResCodeToFontFamilyResultCode(
                result.statusCode,
                result.fonts
            );
            // Any non-zero code, such as 1 for no fonts or -2 for provider status 1, is returned
            // without building a typeface.
            if (resultCode != 0) {
                return new FontRequestResult(resultCode);
            }

            Typeface typeface;
            // Fallback across lists needs API 29; a single list, or an older device, takes the
            // branch below.
            if (result.fonts.size() > 1 && Build.VERSION.SDK_INT >= 29) {
                // We have more than one font info returned, meaning we need to use
                // font fallback
                android.support.v4.media.session.e_2.p("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    typeface = androidx.core.graphics.d_2.a.r(
                        callerContext,
                        result.fonts,
                        style
                    );
                } finally {
                    Trace.endSection();
                }
            } else {
                // The conversion returns 1 when this first list is null or empty, so it holds at
                // least one font here.
                FontInfo[] infos = (FontInfo[]) result.fonts.get(0);
                android.support.v4.media.session.e_2.p("TypefaceCompat.createFromFontInfo");
                try {
                    typeface = androidx.core.graphics.d_2.a.q(
                        callerContext,
                        infos,
                        style
                    );
                } finally {
                    Trace.endSection();
                }
            }

            // A null typeface is reported as -3 and not cached, so the next call with this weight
            // queries again.
            if (typeface != null) {
                typefaceCache.put(weight, typeface);
                return new FontRequestResult(typeface);
            } else {
                return new FontRequestResult(-3);
            }
        } finally {
            // Ends a trace section on every return path, including the cache hit and each early
            // error return.
            Trace.endSection();
        }
    }

    /**
     * Converts the font provider's status code and the result codes of the first font list
     * to a font request result code.
     */
    private static int convertFontProviderResCodeToFontFamilyResultCode(
        int fontProviderResCode,
        List<FontInfo[]> fonts
    ) {
        // Provider status 0 is judged by the first font list, status 1 maps to -2, and any other
        // status to -3.
        switch (fontProviderResCode) {
            case 0:
                FontInfo[] infos = fonts.get(0);
                if (infos == null || infos.length == 0) {
                    // No fonts were returned
                    return 1;
                }
                for (FontInfo font : infos) {
                    int code = font.resultCode;
                    // For example, font codes {0, 2} give 2, while {0, -5} give -3 because any
                    // negative code collapses to -3.
                    if (code != 0) {
                        // The first font without success decides the result
                        return code < 0 ? -3 : code;
                    }
                }
                // Every font in the first list reported 0.
                return 0;
            case 1:
                return -2;
        }

        return -3;
    }
}
