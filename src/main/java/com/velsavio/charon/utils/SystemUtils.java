/*
 * Supplies a device identifier and checks whether a package is installed. The first deviceID call
 * runs init, which queues startFetch through Velsavio.queueEvent with ThreadingContext.Main and
 * then returns whatever ID is stored at that moment, so early callers can get an empty string.
 * fetchID needs Velsavio's activity. When Google Play services reports SUCCESS, it reads the
 * advertising ID on a new background thread. Otherwise it reads the ANDROID_ID secure setting
 * right away. Both paths write the shared volatile uniqueID.
 */
package com.velsavio.charon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class SystemUtils {
    /**
     * Set only inside the synchronized init, so init queues the fetch at most once even when
     * several threads call deviceID.
     */
    private static boolean initialized = false;
    /**
     * Volatile because the fetch thread writes it while other threads read it through deviceID.
     */
    private static volatile String uniqueID = "";

    public static void setUniqueID(String id) {
        uniqueID = id;
    }

    public static void startFetch() {
        fetchID();
    }

    /**
     * Does not wait for the fetch. If the queued event has not run yet, this returns the current
     * value, the empty string unless setUniqueID was called.
     */
    public static String deviceID() {
        init();
        return uniqueID;
    }

    private static void fetchID() {
        final Context  context = Velsavio.getActivity();

        // Returning here leaves uniqueID unchanged, and a later init will not queue another fetch
        // because its flag is already set.
        if (context == null) {
            Log.e("MCCharonUtils", "Failed to get context!");
            return;
        }

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // New thread to fetch advertising- id (adid)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        setUniqueID(info.getId());
                    } catch (Exception ignored) {
                        Log.e("MCCharonUtils", "Failed to get advertising info!");
                        // Stores "0" so a failed lookup is told apart from the empty value of a
                        // fetch that has not finished.
                        setUniqueID("0");
                        ignored.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Play services not available, get the "android_id" from the Settings
            uniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                startFetch();
            }
        });
    }

    public static boolean isAppInstalled(String uri) {
        PackageManager pm = Velsavio.getActivity().getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException for an unknown package name, and the
            // catch below turns that into false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
