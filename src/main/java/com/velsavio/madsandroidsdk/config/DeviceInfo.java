/*
 * Builds a JSON-ready map of device and session facts for the mediation SDK: app and SDK versions,
 * connection type, device model and maker, OS release, total RAM and a first eCPM value per ad
 * format. getDeviceInfo drives the rest: it calls getConnectionType, which hands cellular networks
 * on to getCellularGeneration, and getTotalRamGb. Each method reads the shared context from
 * MediationUtils on its own, so a missing context turns each fact into a fallback instead of an
 * error. System service exceptions are caught, logged and turned into UNKNOWN or 0.0.
 */
package com.velsavio.madsandroidsdk.config;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velsavio.madsandroidsdk.base.AdFormat;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;
import com.velsavio.oneringandroid.utils.Utils;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;

public abstract class DeviceInfo {

    /**
     * Returns a mutable map with eleven fixed keys, each value a JSON primitive. With no context,
     * the map still holds every key, filled with "unknown", UNKNOWN and ram 0.0.
     */
    public static Map<String, JsonElement> getDeviceInfo() {
        // One reference serves both the context lookup and the SDK version below.
        MediationUtils utils = MediationUtils.INSTANCE;
        Context context = utils.getContext();
        // Stays "unknown" when the context is missing, so the appVersion key is never absent.
        String appVersion = "unknown";
        if (context != null) {
            appVersion = Utils.INSTANCE.getAppVersion(context);
        }
        // The connection type enters the map as its toString text.
        String connectionType = getConnectionType().toString();
        Double totalRamGb = getTotalRamGb();

        // Kotlin's mutableMapOf keeps insertion order, so the keys serialize in the order listed;
        // the four previousFirstEcpm entries take whatever FirstEcpmStorage.getLastSessionEcpm
        // gives for each format.
        return MapsKt.<String, JsonElement>mutableMapOf(
                TuplesKt.to("appVersion", JsonElementKt.JsonPrimitive(appVersion)),
                TuplesKt.to("sdkVersion", JsonElementKt.JsonPrimitive(utils.getSDKVersion$MAdsAndroidSdk_release())),
                TuplesKt.to("connectionType", JsonElementKt.JsonPrimitive(connectionType)),
                TuplesKt.to("deviceModel", JsonElementKt.JsonPrimitive(Build.MODEL != null ? Build.MODEL : "unknown")),
                TuplesKt.to("deviceManufacturer", JsonElementKt.JsonPrimitive(Build.MANUFACTURER != null ? Build.MANUFACTURER : "unknown")),
                TuplesKt.to("os", JsonElementKt.JsonPrimitive("Android " + Build.VERSION.RELEASE)),
                TuplesKt.to("ram", JsonElementKt.JsonPrimitive(totalRamGb != null ? totalRamGb.doubleValue() : 0.0)),
                TuplesKt.to("previousFirstEcpmInterstitial", JsonElementKt.JsonPrimitive(FirstEcpmStorage.getLastSessionEcpm(AdFormat.Interstitial))),
                TuplesKt.to("previousFirstEcpmRewarded", JsonElementKt.JsonPrimitive(FirstEcpmStorage.getLastSessionEcpm(AdFormat.RewardedVideo))),
                TuplesKt.to("previousFirstEcpmBanner", JsonElementKt.JsonPrimitive(FirstEcpmStorage.getLastSessionEcpm(AdFormat.Banner))),
                TuplesKt.to("previousFirstEcpmMREC", JsonElementKt.JsonPrimitive(FirstEcpmStorage.getLastSessionEcpm(AdFormat.MREC)))
        );
    }


    /**
     * Each early exit gives UNKNOWN: no context, network-state permission not granted, no
     * connectivity service, no active network, no capabilities, or any exception on the way; only
     * after all of these pass is the transport read.
     */
    public static ConnectionType getConnectionType() {
        Context context= MediationUtils.INSTANCE.getContext();
        if (context == null) {
            return ConnectionType.UNKNOWN;
        } else {
            // 0 is PackageManager.PERMISSION_GRANTED; without this permission the connectivity
            // service is not queried at all.
            if (context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                NetworkCapabilities networkCapabilities;
                try {
                    Object systemService = context.getSystemService("connectivity");
                    // instanceof is false for null too, so a null service also lands on UNKNOWN.
                    ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
                    if (connectivityManager == null) {
                        return ConnectionType.UNKNOWN;
                    } else {
                        Network network = connectivityManager.getActiveNetwork();
                        if (network == null) {
                            return ConnectionType.UNKNOWN;
                        } else {
                            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                            if (networkCapabilities == null) {
                                return ConnectionType.UNKNOWN;
                            }
                        }
                    }
                } catch (Exception e) {
                    MediationUtils.INSTANCE.log(LogLevel.ERROR, "MAds SDK - Failed to Retrieve Device Connection Type: " + e);
                    return ConnectionType.UNKNOWN;
                }

                // NetworkCapabilities transport codes; cellular is refined by its generation
                if (networkCapabilities.hasTransport(1)) {
                    // Checks run in order and the first match wins: a network that has both
                    // transports 1 and 0 returns WIFI, never a cellular generation.
                    return ConnectionType.WIFI;
                } else if (networkCapabilities.hasTransport(0)) {
                    return getCellularGeneration(context);
                } else if (networkCapabilities.hasTransport(3)) {
                    return ConnectionType.WIFI;
                } else if (networkCapabilities.hasTransport(10)) {
                    return ConnectionType.WIFI;
                } else {
                    // Any transport other than 1, 0, 3 and 10 counts as OTHER.
                    return ConnectionType.OTHER;
                }
            } else {
                return ConnectionType.UNKNOWN;
            }
        }
    }
    /**
     * Returns null only without a context; with one, a missing service or an exception gives 0.0,
     * so callers can tell the cases apart. For totalMem of 4294967296 bytes the result is
     * 4294967296 / 1073741824 = 4.0.
     */
    public static Double getTotalRamGb() {
        Context context = MediationUtils.INSTANCE.getContext();
        if (context != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            try {
                Object systemService = context.getSystemService("activity");
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                if (activityManager == null) {
                    return 0.0;
                } else {
                    activityManager.getMemoryInfo(memoryInfo);
                }
            } catch (Exception e) {
                MediationUtils.INSTANCE.log(LogLevel.ERROR, "MAds SDK - Failed to Retrieve Device RAM: " + e);
                return 0.0;
            }

            // bytes to GiB
            return memoryInfo.totalMem / 1073741824.0;
        } else {
            return null;
        }
    }
    /**
     * Expects a non-null context; getConnectionType only calls it after its own null check. A
     * missing telephony service gives MOBILE_UNSPECIFIED, while an exception while fetching it
     * gives UNKNOWN.
     */
    public static ConnectionType getCellularGeneration(Context context) {
        TelephonyManager telephonyManager;

        try {
            Object systemService = context.getSystemService("phone");
            telephonyManager = systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
            if (telephonyManager == null) {
                return ConnectionType.MOBILE_UNSPECIFIED;
            }
        } catch (Exception e) {
            MediationUtils.INSTANCE.log(LogLevel.ERROR, "MAds SDK - Failed to Retrieve Device Cellular Generation: " + e);
            return ConnectionType.UNKNOWN;
        }

        // Checked after the service lookup: without READ_PHONE_STATE the network type is never
        // read and the result is MOBILE_UNSPECIFIED.
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            return ConnectionType.MOBILE_UNSPECIFIED;
        }

        // TelephonyManager data network type codes
        switch (telephonyManager.getDataNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return ConnectionType.MOBILE_2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return ConnectionType.MOBILE_3G;
            case 13:
                return ConnectionType.MOBILE_4G;
            case 20:
                return ConnectionType.MOBILE_5G;
            // Codes not listed above, including 0, give MOBILE_UNSPECIFIED.
            default:
                return ConnectionType.MOBILE_UNSPECIFIED;
        }
    }
}
