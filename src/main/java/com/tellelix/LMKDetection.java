/*
 * Gathers process and device signals from Android (memory, battery, disk, thermal state and past
 * process exits) for callers of static methods, getting its context from Unity's current activity.
 * The context and system-service handles are created on first use and kept in volatile static
 * fields that every method shares, so the first call that finds an activity fills them for later
 * calls. registerCallbacks installs trim-memory and thermal listeners that write the warning
 * counters and thermal status, which the getters then read. Failures come back as fixed values (0,
 * -1, 100 or an empty string) instead of exceptions, and pollExitReasons returns data only after
 * appContext has cached the package name.
 */
package com.tellelix;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * All members are static, so callers use the class without creating an instance.
 */
@SuppressWarnings("unused")
public class LMKDetection {
    /**
     * Set by appContext from the first non-null Unity activity and reused afterwards.
     */
    private static volatile Context sAppContext;
    /**
     * Last trim level seen, from onTrimMemory, onLowMemory or setTrimLevel; 0 until one of these
     * runs.
     */
    private static volatile int sTrimLevel = 0;
    /**
     * Counts warning-level trim callbacks and onLowMemory calls; setMemoryWarningCount can
     * overwrite it.
     */
    private static volatile int sMemoryWarningCount = 0;
    /**
     * Seconds since boot of the latest warning, so 12345 ms of elapsedRealtime is stored as
     * 12.345; 0.0 means none yet.
     */
    private static volatile double sLastMemoryWarningAt = 0.0;
    /**
     * Once filled by registerThermalListener or its listener, getThermalStatus returns this value
     * instead of querying PowerManager.
     */
    private static volatile int sThermalStatus = Integer.MIN_VALUE;  // MIN_VALUE == "not yet fetched"
    /**
     * Makes the body of registerCallbacks run at most once per process.
     */
    private static volatile boolean sRegistered = false;
    // Cached Android system services.
    private static volatile android.app.ActivityManager sActivityManager;
    /**
     * Filled by getBatteryLevel on its first successful lookup.
     */
    private static volatile android.os.BatteryManager sBatteryManager;
    private static volatile android.os.PowerManager sPowerManager;
    /**
     * Set together with sAppContext; pollExitReasons returns an empty string while it is null.
     */
    private static volatile String sPackageName;
    // sysconf(_SC_PAGESIZE), cached after the first call.
    private static volatile long sPageSize;

    // Resolve the application context lazily via Unity's currentActivity pointer and cache it.
    private static android.app.ActivityManager activityManager() {
        // A cached manager skips the context lookup.
        android.app.ActivityManager am = sActivityManager;
        if (am != null) return am;
        Context ctx = appContext();
        // Without a Unity activity there is no context yet, so callers get null and fall back to
        // their own defaults.
        if (ctx == null) return null;
        am = (android.app.ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service result is stored too, which keeps the fast path off, so the next call
        // looks it up again.
        sActivityManager = am;
        return am;
    }
    private static android.os.PowerManager powerManager() {
        android.os.PowerManager pm = sPowerManager;
        if (pm != null) return pm;
        Context ctx = appContext();
        if (ctx == null) return null;
        pm = (android.os.PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // Only a non-null manager is cached.
        if (pm != null) sPowerManager = pm;
        return pm;
    }
    private static Context appContext() {
        Context ctx = sAppContext;
        if (ctx != null) return ctx;

        // Null before Unity has an activity; nothing is cached then, so a later call tries again.
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) return null;

        // The application context is kept rather than the activity, so the cached reference is not
        // tied to one activity's lifetime.
        ctx = activity.getApplicationContext();
        sAppContext = ctx;
        // Cache package name on first context acquisition for the exit-reason queries.
        sPackageName = activity.getPackageName();
        return ctx;
    }

    // Memory-warning and thermal state, written by the registered callbacks.
    public static void setTrimLevel(int level) { sTrimLevel = level; }
    public static void setMemoryWarningCount(int count) { sMemoryWarningCount = count; }
    public static void setLastMemoryWarning(double at) { sLastMemoryWarningAt = at; }
    public static int getTrimLevel() { return sTrimLevel; }
    public static int getMemoryWarningCount() { return sMemoryWarningCount; }
    public static double getLastMemoryWarning() { return sLastMemoryWarningAt; }
    /**
     * Also the target of the thermal listener; any value other than Integer.MIN_VALUE becomes the
     * cached result of getThermalStatus.
     */
    public static void setThermalStatus(int status) { sThermalStatus = status; }

    /**
     * The trim-memory callbacks are registered on the UI thread, while the thermal listener is
     * registered directly on the calling thread.
     */
    public static void registerCallbacks() {
        if (sRegistered) return;
        sRegistered = true;

        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) return;

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise queues
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.registerComponentCallbacks(new ComponentCallbacks2() {
                    @Override public void onTrimMemory(int level) {
                        sTrimLevel = level;
                        // Only levels from TRIM_MEMORY_RUNNING_LOW upward, other than
                        // TRIM_MEMORY_UI_HIDDEN, count as a warning. Other levels update sTrimLevel alone.
                        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
                            // For example, RUNNING_CRITICAL (15) and BACKGROUND (40) count as
                            // warnings, while RUNNING_MODERATE (5) and UI_HIDDEN (20) do not.
                            sMemoryWarningCount++;
                            sLastMemoryWarningAt = SystemClock.elapsedRealtime() / 1000.0;
                        }
                    }
                    @Override public void onLowMemory() {
                        // Treated as the most severe trim level and always counted as a warning.
                        sTrimLevel = TRIM_MEMORY_COMPLETE;
                        sMemoryWarningCount++;
                        sLastMemoryWarningAt = SystemClock.elapsedRealtime() / 1000.0;
                    }
                    // Configuration changes do not affect any tracked state.
                    @Override public void onConfigurationChanged(android.content.res.Configuration newConfig) {}
                });
            }
        });

        registerThermalListener();
    }

    /**
     * Returns this process's resident set size in bytes via readRssBytes, not the device total; 0
     * if reading fails.
     */
    public static long getPhysicalMemoryBytes() { return readRssBytes(); }

    // Reads the resident set size from /proc/self/statm; rss is field index 1, in pages.
    private static long readRssBytes() {
        // try-with-resources closes the file on the early returns as well.
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile("/proc/self/statm", "r")) {
            String line = r.readLine();
            if (line == null) return 0;
            // statm fields are whitespace-separated: size resident shared ...
            // We want index 1 (resident / RSS in pages).
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2) return 0;
            // For example, a line "50000 12000 3000 ..." gives 12000 pages.
            long pages = Long.parseLong(parts[1]);
            long pageSize = sPageSize;
            // The page size is looked up once and reused; 0 means not fetched yet.
            if (pageSize == 0) {
                pageSize = android.system.Os.sysconf(android.system.OsConstants._SC_PAGESIZE);
                sPageSize = pageSize;
            }
            // With 4096-byte pages, 12000 pages give 49,152,000 bytes.
            return pages * pageSize;
        } catch (Exception e) {
            // Any I/O or number-format failure is reported as 0 bytes.
            return 0;
        }
    }

    public static int getTotalMemoryMB() {
        try {
            android.app.ActivityManager am = activityManager();
            if (am == null) return 0;
            android.app.ActivityManager.MemoryInfo memInfo = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Integer division truncates, so 3,999,999,999 bytes gives 3814 MB.
            return (int)(memInfo.totalMem / (1024L * 1024L));
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableMemoryBytes() {
        try {
            android.app.ActivityManager am = activityManager();
            if (am == null) return 0;
            android.app.ActivityManager.MemoryInfo memInfo = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Returned in bytes, unlike the MB from getTotalMemoryMB.
            return memInfo.availMem;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getProcessImportance() {
        try {
            android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
            // A static call that fills info for this process; it needs no context, so it works
            // before Unity has an activity.
            android.app.ActivityManager.getMyMemoryState(info);
            return info.importance;
        } catch (Exception e) {
            // On failure it reports 100, the value of RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
            return 100;
        }
    }

    public static int getBatteryLevel() {
        try {
            android.os.BatteryManager bm = sBatteryManager;
            // The manager is cached after the first successful lookup.
            if (bm == null) {
                Context ctx = appContext();
                if (ctx == null) return -1;
                bm = (android.os.BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
                if (bm == null) return -1;
                sBatteryManager = bm;
            }
            int pct = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Anything outside 0..100, such as Integer.MIN_VALUE, becomes -1.
            return (pct < 0 || pct > 100) ? -1 : pct;
        } catch (Exception e) {
            return -1;
        }
    }

    // Free space on the application's data partition in MB. Returns -1 on failure.
    public static int getAvailableDiskMB() {
        try {
            java.io.File data = android.os.Environment.getDataDirectory();
            android.os.StatFs stat = new android.os.StatFs(data.getPath());
            long bytes = stat.getAvailableBytes();
            // Truncates to whole MB, so 1,572,864 bytes gives 1.
            return (int)(bytes / (1024L * 1024L));
        } catch (Exception e) {
            return -1;
        }
    }

    // Per-boot identifier: the wall-clock boot time
    // (System.currentTimeMillis() - SystemClock.elapsedRealtime()) rounded down to 10 s.
    public static String getBootId() {
        try {
            long wallStart = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            // Rounding down to 10 s absorbs small drift between the two clock reads; for example,
            // a wallStart of 123,456,789 becomes 123,450,000.
            long bucketed = (wallStart / 10000L) * 10000L;
            return String.valueOf(bucketed);
        } catch (Exception e) {
            // An empty string signals failure.
            return "";
        }
    }

    // Android thermal status constants, values of android.os.PowerManager.THERMAL_STATUS_*;
    // -1 when unavailable.
    public static int getThermalStatus() {
        // The thermal status APIs need API level 29.
        if (android.os.Build.VERSION.SDK_INT < 29) return -1;
        int cached = sThermalStatus;
        // A value kept by the listener is returned before any fresh query.
        if (cached != Integer.MIN_VALUE) return cached;
        try {
            android.os.PowerManager pm = powerManager();
            if (pm == null) return -1;
            // This query result is not cached; only registerThermalListener and setThermalStatus
            // fill the cache.
            return pm.getCurrentThermalStatus();
        } catch (Exception e) {
            return -1;
        }
    }

    private static void registerThermalListener() {
        if (android.os.Build.VERSION.SDK_INT < 29) return;
        try {
            android.os.PowerManager pm = powerManager();
            if (pm == null) return;
            // Seeds the cache before the listener fires, so getThermalStatus has a value straight
            // away.
            sThermalStatus = pm.getCurrentThermalStatus();
            // Each later status change is written through setThermalStatus.
            pm.addThermalStatusListener(new android.os.PowerManager.OnThermalStatusChangedListener() {
                @Override public void onThermalStatusChanged(int status) {
                    setThermalStatus(status);
                }
            });
        } catch (Exception e) {
            // Reset to "not yet fetched" so getThermalStatus polls the PowerManager.
            sThermalStatus = Integer.MIN_VALUE;
        }
    }

    // Poll Android's historical exit reasons. Returns a JSON array string describing every
    // death of this process since the timestamp, or an empty string if there is none.
    public static String pollExitReasons(long sinceTimestampMs, int maxCount) {
        // ApplicationExitInfo needs API level 30.
        if (android.os.Build.VERSION.SDK_INT < 30) return "";
        try {
            android.app.ActivityManager am = activityManager();
            if (am == null) return "";
            String pkg = sPackageName;
            if (pkg == null) return "";
            // Pid 0 asks for every process of the package; maxCount limits the records returned
            // before the filters below run.
            List<android.app.ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(pkg, 0, maxCount);
            if (exits == null || exits.isEmpty()) return "";

            // The capacity allows about 200 characters per record plus the brackets.
            StringBuilder sb = new StringBuilder(exits.size() * 200 + 2);
            sb.append('[');
            boolean first = true;
            // getHistoricalProcessExitReasons returns newest-first; iterate reverse to keep chronological order.
            for (int i = exits.size() - 1; i >= 0; i--) {
                android.app.ApplicationExitInfo info = exits.get(i);
                String procName = info.getProcessName();
                // Records from other process names of the package are skipped; a record with a
                // null name is kept.
                if (procName != null && !procName.equals(pkg)) continue;
                long ts = info.getTimestamp();
                // With sinceTimestampMs 5000, records at 4000 and 6000 yield only the one at 6000.
                if (ts < sinceTimestampMs) continue;
                if (!first) sb.append(',');
                first = false;
                sb.append('{');
                sb.append("\"timestamp\":"); sb.append(ts).append(',');
                sb.append("\"reason\":"); sb.append(info.getReason()).append(',');
                sb.append("\"subreason\":"); sb.append(info.getStatus()).append(',');
                sb.append("\"importance\":"); sb.append(info.getImportance()).append(',');
                sb.append("\"rss\":"); sb.append(info.getRss()).append(',');
                sb.append("\"pss\":"); sb.append(info.getPss()).append(',');
                sb.append("\"processStateSummary\":0,");
                String desc = info.getDescription();
                sb.append("\"description\":\"");
                // Backslashes are escaped before quotes so the added backslashes are not doubled;
                // a null description becomes an empty string.
                if (desc != null) sb.append(desc.replace("\\", "\\\\").replace("\"", "\\\""));
                sb.append('"');
                sb.append('}');
            }
            sb.append(']');
            // If every record was filtered out, first is still true and the buffer is dropped in
            // favour of an empty string.
            return first ? "" : sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Detailed memory breakdown. Returns a packed long[] with 8 slots:
    //   [0] RSS
    //   [1] nativeHeapAllocatedSize
    //   [2] nativeHeapSize
    //   [3] availMem (ActivityManager)
    //   [4] threshold (low-memory threshold)
    //   [5] totalMem
    //   [6] RssAnon from /proc/self/status
    //   [7] VmSwap from /proc/self/status
    public static long[] fillMemorySnapshot() {
        // Slots left unfilled stay 0, so a partial snapshot comes back when a step throws or the
        // activity manager is unavailable.
        long[] snap = new long[8];
        try {
            snap[0] = readRssBytes();
            // The native heap figures from android.os.Debug are in bytes, the same unit as slot 0.
            snap[1] = android.os.Debug.getNativeHeapAllocatedSize();
            snap[2] = android.os.Debug.getNativeHeapSize();

            android.app.ActivityManager am = activityManager();
            if (am != null) {
                android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                snap[3] = mi.availMem;
                snap[4] = mi.threshold;
                snap[5] = mi.totalMem;
            }

            // Runs last, and its own catch keeps a parse failure from affecting the earlier slots.
            fillAnonAndSwap(snap);
        } catch (Exception e) { /* leave zeros */ }
        return snap;
    }

    private static void fillAnonAndSwap(long[] snap) {
        // Parses RssAnon + VmSwap out of /proc/self/status. Both values are reported in kB;
        // we convert to bytes so they share units with the rest of the snapshot.
        try (java.io.BufferedReader br = new java.io.BufferedReader(
                new java.io.FileReader("/proc/self/status"), 1024)) {
            String line;
            // Reading stops once both fields are found, in whichever order they appear.
            int hits = 0;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("RssAnon:")) {
                    snap[6] = parseStatusKbToBytes(line);
                    if (++hits == 2) break;
                } else if (line.startsWith("VmSwap:")) {
                    snap[7] = parseStatusKbToBytes(line);
                    if (++hits == 2) break;
                }
            }
        } catch (Exception ignored) { /* leaves the slots at 0 */ }
    }

    private static long parseStatusKbToBytes(String line) {
        // Lines look like: "RssAnon:   123456 kB". We isolate the digits and multiply by 1024.
        int i = line.indexOf(':') + 1;
        // The scan starts after the colon; with no colon, indexOf gives -1 and the scan starts at
        // 0.
        long v = 0;
        boolean foundDigit = false;
        while (i < line.length()) {
            char c = line.charAt(i);
            // Digits accumulate, leading spaces are skipped, and the first non-digit after a digit
            // ends the number.
            if (c >= '0' && c <= '9') { v = v * 10 + (c - '0'); foundDigit = true; }
            else if (foundDigit) break;
            i++;
        }
        // For example, "VmSwap:  2048 kB" gives 2048 * 1024 = 2,097,152, and a line with no digits
        // gives 0.
        return v * 1024L;
    }
}
