/*
 * Reads and writes per-action strings in the app's preferences under keys starting with
 * "hw_info_". The rest of the key is derived from the action and the device name, so a value saved
 * on one device model is not read back on another.
 */
package io.bidmachine;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;
import prefs.PreferencesProvider;
import storage.UriUtils;

public final class HardwareInfoStorage {
    /**
     * Manufacturer and model are joined with no separator; for example, manufacturer "M" and model
     * "X1" give "MX1".
     */
    public static final String deviceName = Build.MANUFACTURER + Build.MODEL;

    @Nullable
    public static String getHardwareInfo(@NonNull Context context, @NonNull String action) {
        String prefix = CommonUtils.startBuilder(action).append(deviceName).toString();
        return UriUtils.getString(PreferencesProvider.getPreferences(context), ("hw_info_" + prefix));
    }

    public static void saveHardwareInfo(@NonNull Context context, @NonNull String action, @Nullable String value) {
        String prefix = CommonUtils.startBuilder(action).append(deviceName).toString();
        UriUtils.putString(PreferencesProvider.getPreferences(context), ("hw_info_" + prefix), value);
    }
}
