/*
 * Keeps process-wide advertising state: an ordered provider list, the provider that last
 * succeeded, the latest advertising data and a cached fallback id. loadAdvertisingData tries
 * providers in list order until one returns data, and after that it only asks that provider.
 * getAdvertisingId reads the stored data and, if its id is unusable, returns an id that is cached
 * in memory, read from preferences or newly saved from the session UUID. Load must run before the
 * read for a real advertising id to be returned.
 */
package io.bidmachine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import support.UriUtils;
import utils.ErrorReporter;

public abstract class AdvertisingIdManager {

    /**
     * Generated once per class load and written to preferences only when no id is stored there
     * yet, so later runs reuse the first saved value.
     */
    public static final String sessionUuid = UUID.randomUUID().toString();
    public static final ArrayList<ContextHolder> providers = new ArrayList<>(2);

    static {
        // Order matters: on the first load the default provider is tried before the fallback.
        providers.add(new DefaultAdvertisingDataProvider());
        providers.add(new FallbackAdvertisingDataProvider());
    }

    public static ContextHolder currentProvider;
    public static AdvertisingDataManager.AdvertisingData advertisingData;
    public static String cachedId;

    // Falls back to a persisted UUID when no usable advertising id is known.
    public static String getAdvertisingId(Context context) {
        AdvertisingDataManager.AdvertisingData data = advertisingData;
        String advertisingId = data != null ? data.getId() : null;
        if (TextUtils.isEmpty(advertisingId)
                || "00000000-0000-0000-0000-000000000000".equals(advertisingId)) {
            // The in-memory cache is checked first, so preferences are read only until an id has
            // been cached.
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            SharedPreferences preferences = context
                    .getSharedPreferences("ad_core_preferences", Context.MODE_PRIVATE);
            cachedId = UriUtils.readString(preferences, "uuid");
            // If preferences hold no id, the session UUID is cached and written with apply(),
            // which commits asynchronously; the next call returns the cached value without reading
            // preferences.
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            } else {
                cachedId = sessionUuid;
                preferences.edit().putString("uuid", cachedId).apply();
                return cachedId;
            }
        }
        return advertisingId;
    }

    // A provider whose classes are missing at runtime is disabled for later calls.
    public static void loadAdvertisingData(Context context) {
        ContextHolder selected = currentProvider;
        if (selected == null) {
            AdvertisingDataManager.AdvertisingData data;
            for (ContextHolder provider : providers) {
                data = null;
                AtomicBoolean available = provider.available;
                if (available.get()) {
                    try {
                        data = provider.getAdvertisingData(context);
                    } catch (NoClassDefFoundError e) {
                        available.set(false);
                        ErrorReporter.report(e);
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
                // A provider that returns null or throws is skipped and the next is tried; if none
                // returns data, currentProvider stays null and the whole list is tried again on
                // the next call.
                if (data != null) {
                    currentProvider = provider;
                    advertisingData = data;
                    break;
                }
            }
        } else {
            AdvertisingDataManager.AdvertisingData data = null;
            AtomicBoolean available = selected.available;
            if (available.get()) {
                try {
                    data = selected.getAdvertisingData(context);
                } catch (NoClassDefFoundError e) {
                    available.set(false);
                    ErrorReporter.report(e);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }
            // Null data from the selected provider keeps the previous advertisingData instead of
            // clearing it.
            if (data != null) {
                advertisingData = data;
            }
        }
    }

}
