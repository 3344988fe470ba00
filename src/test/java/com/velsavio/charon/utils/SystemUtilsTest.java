/*
 * Tests SystemUtils' device ID and installed-app check under Robolectric, starting each test from
 * what a new process would hold. Static fields outlive a single test, so the @Before resets
 * SystemUtils' initialised flag and cached ID and MCCharon's current activity by reflection,
 * builds a new MainActivity, runs MCCharon.Init again and seeds ANDROID_ID. The device-ID test
 * shows the order the code needs: a first call from another thread returns "" and only queues the
 * fetch, and the ID is filled once the main looper is idled.
 */
package com.velsavio.charon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tellelix.MainActivity;
import com.velsavio.MCCharon;
import com.velsavio.framework.Velsavio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private Activity act;

    @Before
    public void newProcess() throws Exception {
        // Without this reset, init would see initialized true from an earlier test and skip the
        // fetch, which the first test's queued-fetch check relies on.
        Statics.set(SystemUtils.class, "initialized", false);
        Statics.set(SystemUtils.class, "uniqueID", "");
        // MCCharon keeps the first activity it sees, so clearing it lets Init below pick up this
        // test's activity.
        Statics.set(MCCharon.class, "currentActivity", null);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        MCCharon.Init();
        // The known value "a1b2c3d4" is what every later fetch must return.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void deviceIdIsQueuedThenAndroidIdWithoutPlayServices() throws Exception {
        // Precondition: Play Services is reported unavailable here, so the test covers the
        // fallback to ANDROID_ID.
        assertNotEquals(ConnectionResult.SUCCESS, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act));
        // A one-element array lets the lambda hand its result back, since a lambda may capture
        // only effectively final locals.
        String[] first = new String[1];
        Thread game = new Thread(() -> first[0] = SystemUtils.deviceID()); // C# calls from the game thread
        game.start();
        // join makes the result visible before it is read; the main looper has not run yet, so the
        // queued fetch is still pending.
        game.join();
        assertEquals("", first[0]); // the first call only queues the fetch
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a1b2c3d4", SystemUtils.deviceID());

        // The ID set by the game replaces the cached one; the init that follows does nothing
        // because the flag is already true, so idling leaves "set-by-game" in place.
        SystemUtils.setUniqueID("set-by-game");
        SystemUtils.init(); // already initialised: no second fetch
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("set-by-game", SystemUtils.deviceID());
        SystemUtils.startFetch(); // an explicit fetch reads it again
        // No idle is needed here: called from the test's own thread, the explicit fetch stores the
        // ID before returning.
        assertEquals("a1b2c3d4", SystemUtils.deviceID());
    }

    @Test
    public void isAppInstalledAsksThePackageManager() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.velsavio.othergame";
        // Only this package is installed through the shadow package manager, so
        // "com.velsavio.missing" gives the negative case.
        shadowOf(act.getPackageManager()).installPackage(other);
        assertTrue(SystemUtils.isAppInstalled("com.velsavio.othergame"));
        assertFalse(SystemUtils.isAppInstalled("com.velsavio.missing"));
    }

    @Test
    public void fetchWithoutActivityStoresNothing() throws Exception {
        // With the facilitator cleared the fetch has no activity to read from, and the ID stays ""
        // both before and after the looper runs.
        Statics.set(Velsavio.class, "facilitator", null);
        SystemUtils.startFetch();
        assertEquals("", SystemUtils.deviceID()); // init queues nowhere without a facilitator
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SystemUtils.deviceID());
    }
}
