/*
 * Function object with two behaviors chosen by kind. Kind 0 passes the Throwable it receives to
 * AdMobMediationManager.handleCompletion for the stored ad unit id. Kind 1 writes the stored
 * string into the given PreferenceEditor under SettingsStore.KEY and then passes the editor and
 * the string to SettingsStore.update.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import kotlin.jvm.functions.Function1;

import preferences.PreferenceEditor;
import preferences.PreferenceKey;
import settings.SettingsStore;

// Serves two callbacks; the constructor used selects which one runs
public final class AdMobErrorCallback implements Function1 {
  public final int kind;
  public final String adUnitId;

  public AdMobErrorCallback(String str) {
    this.kind = 0;
    this.adUnitId = str;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (this.kind) {
      case 0:
        return AdMobMediationManager.handleCompletion(this.adUnitId, (Throwable) obj);
      // Any kind other than 0 takes this branch. Only the two constructors set kind, and they set
      // it to 0 or 1.
      default:
        {
          PreferenceEditor editor = (PreferenceEditor) obj;
          PreferenceKey key = SettingsStore.KEY;
          String value = this.adUnitId;
          editor.put(key, value);
          // The editor already holds the value when SettingsStore.update receives it.
          SettingsStore.update(editor, value);
          return null;
        }
    }
  }

  public AdMobErrorCallback(SettingsStore store, String str) {
    this.kind = 1;
    this.adUnitId = str;
  }
}
