/*
 * Robolectric tests of LMKDetection's static API: memory, battery and thermal getters, trim-memory
 * and low-memory callbacks, low-memory exit polling as JSON, and an eight-slot memory snapshot.
 * Before each test, a setup step clears LMKDetection's named static fields and its registration
 * flag, puts fixed memory figures on the shadow ActivityManager, and starts MainActivity. Every
 * test therefore begins from the same state and numbers.
 */
package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import com.unity3d.player.UnityPlayer;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class LMKDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void newProcess() throws Exception {
        // Static fields can outlive a single test, so these are nulled and sRegistered is cleared
        // before each one.
        for (String f : new String[]{"sAppContext", "sActivityManager", "sPowerManager", "sBatteryManager", "sPackageName"})
            Statics.set(LMKDetection.class, f, null);
        Statics.set(LMKDetection.class, "sRegistered", false);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Shifting left by 20 turns MiB into bytes: 6144 MiB is 6,442,450,944 bytes, 1500 MiB is
        // 1,572,864,000 and 300 MiB is 314,572,800.
        mi.totalMem = 6144L << 20;
        mi.availMem = 1500L << 20;
        mi.threshold = 300L << 20;
        shadowOf(am).setMemoryInfo(mi);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void callbacksAndGettersReportMemoryBatteryAndThermalState() {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Thermal status and battery capacity are set on the shadows before registerCallbacks, so
        // the first reads already see them.
        shadowOf(pm).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_LIGHT);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        LMKDetection.registerCallbacks();
        Activity act = UnityPlayer.currentActivity; // targetSdk 34: the activity holds the callbacks
        assertEquals(PowerManager.THERMAL_STATUS_LIGHT, LMKDetection.getThermalStatus());

        act.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE); // below RUNNING_LOW: no warning
        assertEquals(0, LMKDetection.getMemoryWarningCount());
        // RUNNING_LOW and onLowMemory together raise the warning count to 2. Since onLowMemory
        // comes last, the trim level it leaves is TRIM_MEMORY_COMPLETE.
        act.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        act.onLowMemory();
        assertEquals(ComponentCallbacks2.TRIM_MEMORY_COMPLETE, LMKDetection.getTrimLevel());
        assertEquals(2, LMKDetection.getMemoryWarningCount());
        assertTrue(LMKDetection.getLastMemoryWarning() > 0);
        // Calling every listener the shadow PowerManager holds shows that registerCallbacks added
        // one that updates getThermalStatus.
        for (Object l : shadowOf(pm).getThermalStatusListeners())
            ((PowerManager.OnThermalStatusChangedListener) l).onThermalStatusChanged(PowerManager.THERMAL_STATUS_SEVERE);
        assertEquals(PowerManager.THERMAL_STATUS_SEVERE, LMKDetection.getThermalStatus());

        // 6144 is totalMem shifted right by 20, while available memory comes back in bytes exactly
        // as set.
        assertEquals(6144, LMKDetection.getTotalMemoryMB());
        assertEquals(1500L << 20, LMKDetection.getAvailableMemoryBytes());
        assertEquals(57, LMKDetection.getBatteryLevel());
        // Only the sign of the disk figure and the tail of the boot id are checked.
        assertTrue(LMKDetection.getAvailableDiskMB() >= 0);
        assertTrue(LMKDetection.getBootId().endsWith("0000"));
        assertEquals(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, LMKDetection.getProcessImportance());
    }

    /**
     * Every record is a low-memory exit with the same figures; only the process name, timestamp
     * and description change between calls.
     */
    private void addExit(String process, long ts, String desc) {
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setProcessName(process)
                .setReason(ApplicationExitInfo.REASON_LOW_MEMORY).setStatus(3).setImportance(125)
                .setRss(900).setPss(800).setTimestamp(ts).setDescription(desc).build());
    }

    @Test
    public void pollExitReasonsKeepsMainProcessSinceTimestampOldestFirst() {
        String pkg = app.getPackageName();
        addExit(pkg, 1_000, "too old");
        addExit(pkg, 5_000, "lmk \"a\\b\"");
        addExit(pkg + ":remote", 6_000, "other process");
        addExit(pkg, 7_000, null);
        // Kept, oldest first: the 5000 and 7000 records of the main process. Dropped: the record
        // before 2000 and the ":remote" process. Quotes and backslashes in a description are
        // escaped, and a null description becomes an empty string.
        assertEquals("[{\"timestamp\":5000,\"reason\":3,\"subreason\":3,\"importance\":125,\"rss\":900,\"pss\":800,"
                + "\"processStateSummary\":0,\"description\":\"lmk \\\"a\\\\b\\\"\"},"
                + "{\"timestamp\":7000,\"reason\":3,\"subreason\":3,\"importance\":125,\"rss\":900,\"pss\":800,"
                + "\"processStateSummary\":0,\"description\":\"\"}]", LMKDetection.pollExitReasons(2_000, 10));
        // When nothing passes the filter, the result is an empty string, not an empty JSON array.
        assertEquals("", LMKDetection.pollExitReasons(8_000, 10)); // all filtered out
    }

    @Test
    public void memorySnapshotFillsItsEightSlots() {
        long[] s = LMKDetection.fillMemorySnapshot();
        assertEquals(8, s.length);
        // [0] is RSS pages x page size (Robolectric's sysconf gives no page size); [6] RssAnon of this process
        assertTrue(s[0] != 0 && s[6] > 0);
        // Slots 3, 4 and 5 echo availMem, threshold and totalMem from the MemoryInfo set up before
        // each test.
        assertEquals(1500L << 20, s[3]);
        assertEquals(300L << 20, s[4]);
        assertEquals(6144L << 20, s[5]);
    }
}
