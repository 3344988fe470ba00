/*
 * Chooses at app start between GLES (api 1) and Vulkan (api 2) and returns the choice with a short
 * info code. A provider hook can start a base worker early that reads the user override and scans
 * the boot gate. decide() claims that Seed or starts a fresh one. It waits against a single
 * deadline and then applies, in order, the user override, the boot gate and a probe result. The
 * probe result is reused when fresh, loaded from the probe cache, or computed on a thread through
 * VKQuality and device mitigation rules. Every Seed field is read and written under Seed.lock;
 * each publisher calls notifyAll so that waitFor wakes.
 */
package com.tellelix.vkquality;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.games.vkquality.VKQuality;

import dates.PatchDate;

import java.util.ArrayList;

import mitigation.MitigationEntry;

public final class VkQualityPrestart {

    /**
     * When false, runBaseLegs never sets needProbe, so probing happens only through ensureProbe
     * called from decide.
     */
    private static final boolean PROBE_AT_PRESTART = true;

    /**
     * Marker interface: prestartFromProvider does work only when the package's launch activity
     * class implements it.
     */
    public interface Consumer { }

    private static final String TAG = "VKQ";

    /**
     * A usable probe published less than this long ago, measured on elapsedRealtime, is reused by
     * ensureProbe without reloading the cache or probing again.
     */
    private static final long PROBE_FRESH_MS = 60_000L;

    /**
     * Guarded by the class monitor and set at most once; the first decide call to claim it takes
     * it over.
     */
    private static Seed providerSeed;

    private VkQualityPrestart() { }

    /**
     * State shared between one decide caller and the worker threads serving it; every field is
     * guarded by lock.
     */
    public static final class Seed {
        final Object lock = new Object();

        /**
         * 0 means no override; in decide, 2 forces Vulkan and any other non-zero value forces
         * GLES.
         */
        int userOverride = 0;

        int probeApi = 0;
        String probeInfo = "g.u";

        /**
         * Set by runBaseLegs after userOverride is stored; the first waitFor blocks until this is
         * true.
         */
        boolean baseDone;

        /**
         * Set while a probe is in flight; together with probeDone being false it stops ensureProbe
         * from spawning a second probe thread.
         */
        boolean probeSpawned;

        boolean probeDone;

        /**
         * False only for a probe started by the base worker whose library start failed (info
         * beginning "n.e"); ensureProbe then probes again.
         */
        boolean probeUsable;
        long probeTsElapsed;


        /**
         * Lets at most one decide call take over the provider's seed; later calls start their own
         * base worker.
         */
        boolean claimed;

        private Seed() { }
    }

    /**
     * Immutable result of decide; userForced is true only on the user-override path.
     */
    public static final class Decision {
        public final int api;
        public final String info;
        public final boolean userForced;

        public Decision(int api, String info, boolean userForced) {
            this.api = api;
            this.info = info;
            this.userForced = userForced;
        }
    }


    public static void prestartFromProvider(Context appCtx) {
        // Work starts only in the main process and only for a Consumer launcher; the class lock
        // means repeated calls start at most one worker, and every failure is swallowed.
        try {
            Context app = appCtx.getApplicationContext();
            if (!isMainProcess(app) || !launcherConsumesDecision(app)) return;
            synchronized (VkQualityPrestart.class) {
                if (providerSeed == null) providerSeed = startBaseWorker(app);
            }
        } catch (Throwable ignore) {
        }
    }

    // api: 1 = GLES, 2 = Vulkan
    public static Decision decide(Context ctx) {
        // One deadline from the boot budget covers both waits, so the probe wait gets only the
        // time the base wait left.
        Seed seed = claimOrStart(ctx);
        long deadline = SystemClock.uptimeMillis()
                + VkQualityHealth.getBootBudgetMs(ctx);

        // Base worker not finished in time: fall back to GLES with "g.t".
        if (!waitFor(seed, deadline, /*probe=*/ false)) {
            return new Decision(1, "g.t", false);
        }

        int userOverride;
        synchronized (seed.lock) { userOverride = seed.userOverride; }
        // The override wins. consumeBootGate is still called first, so both this path and the
        // normal path call it exactly once.
        if (userOverride != 0) {
            int api = (userOverride == 2)
                    ? 2 : 1;
            String info = (api == 2)
                    ? "v.U" : "g.U";
            VkQualityHealth.consumeBootGate(ctx);
            return new Decision(api, info, true);
        }

        // A boot gate result of 1 forces GLES with "g.h" and skips probing entirely.
        if (VkQualityHealth.consumeBootGate(ctx)
                == 1) {
            return new Decision(1,
                    "g.h", false);
        }

        // ensureProbe may publish a cached result synchronously, in which case the following wait
        // returns at once.
        ensureProbe(ctx, seed);
        if (!waitFor(seed, deadline, /*probe=*/ true)) {
            return new Decision(1, "g.t", false);
        }

        // api and info are read under one lock so that they come from the same publish.
        synchronized (seed.lock) {
            return new Decision(seed.probeApi, seed.probeInfo, false);
        }
    }

    /**
     * Reads providerSeed under the class lock, then claims it under the seed lock. If there is no
     * provider seed, or it is already claimed, a new base worker is started, so every decide call
     * except the first waits on its own seed.
     */
    private static Seed claimOrStart(Context ctx) {
        Seed s;
        synchronized (VkQualityPrestart.class) { s = providerSeed; }
        if (s != null) {
            synchronized (s.lock) {
                if (!s.claimed) {
                    s.claimed = true;
                    return s;
                }
            }
        }
        return startBaseWorker(ctx.getApplicationContext());
    }

    private static void ensureProbe(Context ctx, Seed seed) {
        Context app = ctx.getApplicationContext();
        synchronized (seed.lock) {
            // Exits early in three cases: a fresh usable result, a probe already in flight, or a
            // cache hit. For example, a usable result published 30 s ago returns here; one
            // published 90 s ago falls through to the cache and then to a new thread.
            if (seed.probeDone && seed.probeUsable
                    && SystemClock.elapsedRealtime() - seed.probeTsElapsed <= PROBE_FRESH_MS) {
                return;
            }
            if (!seed.probeDone && seed.probeSpawned) {
                return;
            }
            // publishCachedProbe takes seed.lock again through publishProbe; Java monitors are
            // reentrant, so this does not block.
            if (publishCachedProbe(app, seed)) {
                return;
            }
            // The flags are reset under the lock before the thread starts, so a waiting probe wait
            // blocks until the new thread publishes, and a concurrent ensureProbe sees
            // probeSpawned and does not spawn a second thread.
            seed.probeDone = false;
            seed.probeUsable = false;
            seed.probeSpawned = true;
        }
        new Thread(() -> probeWorker(app, seed), "VkQualityDecide").start();
    }

    public static void probeWorker(Context app, Seed seed) {
        runProbeLeg(app, seed, /*fromBase=*/ false);
    }

    public static void baseWorker(Context app, Seed seed) {
        runBaseLegs(app, seed);
    }

    /**
     * Loops because notifyAll also fires for the other flag and wakeups can be spurious, and it
     * recomputes the remaining time on each pass. Interrupts are swallowed, so only the deadline
     * ends the wait. A flag that is already set returns true even after the deadline has passed.
     */
    private static boolean waitFor(Seed seed, long deadlineUptimeMs, boolean probe) {
        synchronized (seed.lock) {
            while (probe ? !seed.probeDone : !seed.baseDone) {
                long remaining = deadlineUptimeMs - SystemClock.uptimeMillis();
                if (remaining <= 0) return false;
                try {
                    seed.lock.wait(remaining);
                } catch (InterruptedException ignore) {
                }
            }
            return true;
        }
    }

    private static boolean isForegroundImportance() {
        try {
            android.app.ActivityManager.RunningAppProcessInfo info =
                    new android.app.ActivityManager.RunningAppProcessInfo();
            android.app.ActivityManager.getMyMemoryState(info);
            // IMPORTANCE_FOREGROUND is 100 and lower values are more important, so this accepts
            // foreground or higher importance; on any failure it reports false and the prestart
            // probe is skipped.
            return info.importance <= 100;
        } catch (Throwable ignore) {
            return false;
        }
    }

    private static boolean isMainProcess(Context app) {
        String processName = null;
        // From P on the platform supplies the process name; older releases read /proc/self/cmdline
        // up to the first NUL within 256 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = android.app.Application.getProcessName();
        } else {
            try {
                java.io.FileInputStream fis =
                        new java.io.FileInputStream("/proc/self/cmdline");
                try {
                    byte[] data = new byte[256];
                    // An empty file makes read return -1, the scan never runs, i stays 0 and
                    // processName stays null.
                    int len = fis.read(data);
                    int i = 0;
                    while (i < len && data[i] != 0) i++;
                    if (i > 0) {
                        processName = new String(data, 0, i,
                                java.nio.charset.StandardCharsets.UTF_8).trim();
                    }
                } finally {
                    fis.close();
                }
            } catch (Throwable ignore) {
            }
        }
        // An unknown name counts as the main process; a name such as "<package>:remote" does not
        // match and returns false.
        return processName == null || processName.equals(app.getPackageName());
    }

    private static boolean launcherConsumesDecision(Context app) {
        try {
            Intent launch = app.getPackageManager()
                    .getLaunchIntentForPackage(app.getPackageName());
            if (launch == null || launch.getComponent() == null) return false;
            // Loads the launcher class without initializing it, only to test whether it implements
            // Consumer; any failure returns false.
            Class<?> launcherCls = Class.forName(
                    launch.getComponent().getClassName(), false,
                    VkQualityPrestart.class.getClassLoader());
            return Consumer.class.isAssignableFrom(launcherCls);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns at once; callers learn that the work has finished by waiting for baseDone.
     */
    private static Seed startBaseWorker(Context app) {
        Seed seed = new Seed();
        new Thread(() -> baseWorker(app, seed), "VkQualityDecide").start();
        return seed;
    }

    private static void runBaseLegs(Context app, Seed seed) {
        int userOverride = 0;
        // A failing override lookup is treated as no override.
        try { userOverride = VkQualityHealth.resolveUserOverride(app); } catch (Throwable ignore) { }
        VkQualityHealth.scanBootGate(app);

        // The base worker probes itself only when there is no override, peekBootGateGles is false
        // and the process is in the foreground, so a gated or background start never probes here.
        boolean needProbe = PROBE_AT_PRESTART
                && userOverride == 0
                && !VkQualityHealth.peekBootGateGles(app)
                && isForegroundImportance();

        // A cache hit is published as the probe result and no probe runs.
        if (needProbe && publishCachedProbe(app, seed)) {
            needProbe = false;
        }

        // probeSpawned is set in the same locked block as baseDone, so a decide woken by baseDone
        // already sees the in-flight probe and ensureProbe does not start a duplicate.
        synchronized (seed.lock) {
            seed.userOverride = userOverride;
            if (needProbe) seed.probeSpawned = true;
            seed.baseDone = true;
            seed.lock.notifyAll();
        }

        // Runs on the base thread after waiters for baseDone have been released.
        if (needProbe) runProbeLeg(app, seed, /*fromBase=*/ true);
    }

    private static void runProbeLeg(Context app, Seed seed, boolean fromBase) {
        int api;
        String info;
        boolean usable;
        // Any exception becomes GLES with "g.x", marked usable. Only a probe started by the base
        // worker is marked unusable on a start error. The cache is written only for usable results
        // that pass cacheable.
        try {
            String[] infoHolder = new String[] { "g.u" };
            api = runVkQualityDecision(app, infoHolder);
            info = infoHolder[0];
            usable = !(fromBase && info.startsWith("n.e"));
        } catch (Throwable t) {
            api = 1;
            info = "g.x";
            usable = true;
        }

        publishProbe(seed, api, info, usable);
        if (usable && cacheable(api, info)) {
            VkQualityHealth.saveProbeCache(app, api, info);
        }
    }

    /**
     * Returns false without touching the seed when no cache entry loads. Otherwise "c" is appended
     * to the info, so "v.d" becomes "v.dc" and cached results can be told apart from fresh ones.
     */
    private static boolean publishCachedProbe(Context app, Seed seed) {
        int[] api = new int[] { 0 };
        String[] info = new String[] { "g.u" };
        if (!VkQualityHealth.loadProbeCache(app, api, info)) return false;
        publishProbe(seed, api[0], info[0] + "c", true);
        return true;
    }

    private static void publishProbe(Seed seed, int api, String info, boolean usable) {
        synchronized (seed.lock) {
            seed.probeApi = api;
            seed.probeInfo = info;
            seed.probeUsable = usable;
            // The timestamp uses elapsedRealtime so that the freshness check in ensureProbe keeps
            // working across deep sleep.
            seed.probeTsElapsed = SystemClock.elapsedRealtime();
            seed.probeDone = true;
            seed.lock.notifyAll();
        }
    }

    /**
     * For example, api 1 with "g.o" is cached, while api 0 with "n.e-5", and any "g.u" or "g.x"
     * result, is not.
     */
    private static boolean cacheable(int api, String info) {
        return api != 0
                && !info.startsWith("n.")
                && !"g.u".equals(info)
                && !"g.x".equals(info);
    }


    // Returns 2 for Vulkan, 1 for GLES, 0 when VKQuality could not be started.
    private static int runVkQualityDecision(Context ctx, String[] infoOut) {
        VKQuality vkQuality = new VKQuality(ctx);

        final int sdkVersion = Build.VERSION.SDK_INT;
        final String brand = Build.BRAND;
        final String device = Build.DEVICE;
        final String socModel = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? Build.SOC_MODEL : "";
        final String securityPatch = Build.VERSION.SECURITY_PATCH;

        // The patch string is split into year-month-day; any input without three parts, or with a
        // non-numeric part, leaves all three at 0.
        int patchYear = 0, patchMonth = 0, patchDay = 0;
        String[] parts = securityPatch.split("-");
        if (parts.length == 3) {
            try {
                patchYear = Integer.parseInt(parts[0]);
                patchMonth = Integer.parseInt(parts[1]);
                patchDay = Integer.parseInt(parts[2]);
            } catch (NumberFormatException ignored) {
                patchDay = 0;
                patchYear = 0;
                patchMonth = 0;
            }
        }

        PatchDate epochDate = new PatchDate("2024-06-01");
        PatchDate futureDate = new PatchDate("2099-12-31");
        PatchDate futureCls = futureDate;

        ArrayList<MitigationEntry> entries = new ArrayList<>();

        entries.add(new MitigationEntry("", "SM8650", futureDate, epochDate));
        entries.add(new MitigationEntry("", "SM8550", futureDate, epochDate));
        entries.add(new MitigationEntry("", "SM8475", futureDate, epochDate));
        entries.add(new MitigationEntry("", "SM8450", futureDate, epochDate));
        entries.add(new MitigationEntry("", "SM6375", futureDate, futureCls));

        ArrayList<String> samsungFs23OnwardDevices = new ArrayList<>();
        samsungFs23OnwardDevices.add("e3q");
        samsungFs23OnwardDevices.add("b0q");
        samsungFs23OnwardDevices.add("dm3q");
        samsungFs23OnwardDevices.add("r0q");

        samsungFs23OnwardDevices.add("e2q");
        samsungFs23OnwardDevices.add("g0q");
        samsungFs23OnwardDevices.add("dm1q");
        samsungFs23OnwardDevices.add("q4q");

        samsungFs23OnwardDevices.add("e1q");
        samsungFs23OnwardDevices.add("dm2q");
        samsungFs23OnwardDevices.add("q5q");
        samsungFs23OnwardDevices.add("r11q");

        samsungFs23OnwardDevices.add("b4q");
        samsungFs23OnwardDevices.add("b5q");

        samsungFs23OnwardDevices.add("gts8wifi");

        samsungFs23OnwardDevices.add("SC-51C");
        samsungFs23OnwardDevices.add("gts8p");
        for (String dev : samsungFs23OnwardDevices) {
            entries.add(new MitigationEntry(dev, "", futureDate, epochDate));
        }

        ArrayList<String> samsungRuntimeDeviceOnly = new ArrayList<>();
        samsungRuntimeDeviceOnly.add("a23xq");
        samsungRuntimeDeviceOnly.add("gta9pwifi");
        for (String dev : samsungRuntimeDeviceOnly) {
            entries.add(new MitigationEntry(dev, "", futureDate, futureCls));
        }

        boolean isAffectedDevice = false;
        boolean useVulkan = false;
        String makeShiftReason = "Startup mitigation: Device not found in mitigation list, unaffected";

        // The first matching entry wins because of the break. When both the device name and the
        // entry's device are non-empty, the brand and device must match exactly; otherwise the SoC
        // substring is tested. Below Android S socModel is empty, so the SoC entries cannot match
        // there.
        for (MitigationEntry entry : entries) {
            String matchSoc = entry.soc;
            String matchDevice = entry.device;

            boolean matches;
            if (!device.isEmpty() && !matchDevice.isEmpty()) {
                matches = brand.equals("samsung") && device.equals(matchDevice);
            } else {
                matches = brand.equals("samsung") && socModel.contains(matchSoc);
            }

            if (matches) {
                // useVulkan is set when the patch is on or after vulkanPatch, compared as year,
                // then month, then day; an equal day counts.
                PatchDate mitigateStart = entry.vulkanPatch;
                if (patchYear > mitigateStart.year) {
                    useVulkan = true;
                } else if (patchYear == mitigateStart.year) {
                    if (patchMonth > mitigateStart.month
                            || (patchMonth == mitigateStart.month && patchDay >= mitigateStart.day)) {
                        useVulkan = true;
                    }
                }

                // SDK 99 or above is never affected, SDK above 34 is always affected, and SDK 34
                // or below is affected only when the patch is strictly earlier than fixedPatch.
                // For example, with the same year and month, a day one less than fixedPatch's day
                // is affected but the same day is not.
                if (sdkVersion < 99) {
                    if (sdkVersion <= 34) {
                        PatchDate mitigateEnd = entry.fixedPatch;
                        if (patchYear > mitigateEnd.year) {
                            isAffectedDevice = false;
                        } else if (patchYear == mitigateEnd.year) {
                            if (patchMonth > mitigateEnd.month) {
                                isAffectedDevice = false;
                            } else if (patchMonth == mitigateEnd.month) {
                                isAffectedDevice = (patchDay < mitigateEnd.day);
                            } else {
                                isAffectedDevice = true;
                            }
                        } else {
                            isAffectedDevice = true;
                        }
                    } else {
                        isAffectedDevice = true;
                    }
                } else {
                    isAffectedDevice = false;
                }

                if (isAffectedDevice) {
                    makeShiftReason = "Startup mitigation: Device found in mitigation list, "
                            + "affected brand: " + brand
                            + " device: " + device
                            + " SoC:" + socModel
                            + " useVulkan: " + useVulkan;
                } else {
                    makeShiftReason = "Startup mitigation: Device found in mitigation list, unaffected";
                }
                break;
            }
        }

        // For an affected device b is set, and c is set to 0 only when useVulkan is true; with b
        // set, the library start below is skipped and c becomes the result.
        if (isAffectedDevice) {
            vkQuality.b = true;
            if (useVulkan) {
                vkQuality.c = 0;
            }
        }

        Log.d("VKQUALITY", makeShiftReason);

        // A non-zero start result yields api 0 and info "n.e" followed by the error number.
        int err = vkQuality.b ? 0
                : vkQuality.startVkQualityFlags(
                        ctx.getResources().getAssets(),
                        ctx.getFilesDir().getAbsolutePath(),
                        "vkqualitydata.vkq",
                        0);
        if (err != 0) {
            infoOut[0] = "n.e" + err;
            return 0;
        }

        int result = vkQuality.b ? vkQuality.c : vkQuality.getVkQuality();
        infoOut[0] = bootCode(result);
        // Results 0, 1 and 2 select Vulkan; every other value, including unknown ones, selects
        // GLES.
        int api = (result == 0
                || result == 1
                || result == 2)
                ? 2 : 1;
        // The library is stopped only when this method started it.
        if (!vkQuality.b) {
            vkQuality.stopVkQuality();
        }
        return api;
    }

    private static String bootCode(int result) {
        // Results from 0 to 6 map to fixed codes; anything else maps to "g.u", which cacheable
        // rejects.
        switch (result) {
            case 0:  return "v.d";
            case 1:  return "v.p";
            case 2:  return "v.f";
            case 3:  return "g.o";
            case 4:  return "g.r";
            case 5:  return "g.n";
            case 6:  return "g.p";
            default: return "g.u";
        }
    }

    private static String startErrorName(int err) {
        switch (err) {
            case -5: return "ERROR_MISSING_DATA_FILE";
            case -4: return "ERROR_INVALID_DATA_FILE";
            case -3: return "ERROR_INVALID_DATA_VERSION";
            case -2: return "ERROR_NO_VULKAN";
            case -1: return "ERROR_INITIALIZATION_FAILURE";
            default: return "UNKNOWN(" + err + ")";
        }
    }

    private static String recommendationName(int r) {
        switch (r) {
            case 0:  return "VULKAN_BECAUSE_DEVICE_MATCH";
            case 1:  return "VULKAN_BECAUSE_PREDICTION_MATCH";
            case 2:  return "VULKAN_BECAUSE_FUTURE_ANDROID";
            case 5:  return "GLES_BECAUSE_NO_DEVICE_MATCH";
            case 4:  return "GLES_BECAUSE_OLD_DRIVER";
            case 3:  return "GLES_BECAUSE_OLD_DEVICE";
            case 6:  return "GLES_BECAUSE_PREDICTION_MATCH";
            case -2: return "RECOMMENDATION_NOT_READY";
            case -1: return "RECOMMENDATION_ERROR_NOT_INITIALIZED";
            default: return "UNKNOWN(" + r + ")";
        }
    }
}
