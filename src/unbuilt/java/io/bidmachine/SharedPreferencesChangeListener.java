/*
 * Adapts Android's SharedPreferences change callback to a PreferenceChangeHandler, passing each
 * change's preferences and key through unchanged on the thread the platform calls it on.
 */
package io.bidmachine;

import android.content.SharedPreferences;

public final class SharedPreferencesChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final PreferenceChangeHandler handler;

    public SharedPreferencesChangeListener(PreferenceChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        this.handler.handleChange(preferences, key);
    }
}
