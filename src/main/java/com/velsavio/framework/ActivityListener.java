/*
 * Listeners are registered through VelsavioFacilitator.addListener and removed through
 * removeListener. The methods mirror the Activity callbacks and take the same parameters.
 */
package com.velsavio.framework;

import android.content.Intent;
import android.os.Bundle;

/** Lifecycle callbacks of the host activity. */
public interface ActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onLowMemory();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}
