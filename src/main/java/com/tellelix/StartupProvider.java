package com.tellelix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * ContentProvider used only as an early-start hook.
 * Android instantiates all ContentProviders in the app process
 * BEFORE Application.onCreate(), so we can start the early watcher,
 * prestart VK-Quality reflectively and register lifecycle callbacks.
 */
public class StartupProvider extends ContentProvider {

    private static final String TAG = "MIDSDK";
    /**
     * Compared against RunningAppProcessInfo.importance, where a lower value means more important.
     * 300 is the service level, so warmup runs only for foreground, visible or perceptible
     * processes.
     */
    private static final int IMPORTANCE_BACKGROUND_FLOOR = 300;

    private static final boolean WARM_ENABLED         = false;
    /**
     * With a default of 0, warmup stays off unless the "wn" preference holds a positive megabyte
     * count.
     */
    private static final int     WARM_DEFAULT_MB      = 0;

    private static final String PREF_WARM_MB     = "wn";
    private static final String PREF_WARM_METHOD = "wm"; // 1 = mmap, otherwise stream
    private static final int     WARM_METHOD_MMAP = 1;

    // Mapping chunk: 8 MB per map() call.
    private static final long MAP_CHUNK_BYTES = 8L * 1024 * 1024;

    // Cooperative cancel: warmup checks this between chunks; it is set
    // once the first activity is created.
    private static volatile boolean warmCancelled = false;

    public static boolean isWarmCancelled() {
        return warmCancelled;
    }

    /**
     * The argument order here is (limit, lib), unlike warmByMap and warmRead, which take (lib,
     * limit).
     */
    public static long warmMap(long limit, File lib) {
        return warmByMap(lib, limit);
    }

    public static long warmRead(File lib, long limit, byte[] buf) {
        return warmByRead(lib, limit, buf);
    }

    /**
     * Before API 28, or when the name is null or the lookup throws, the process counts as the main
     * one.
     */
    private static boolean isMainProcess(Context ctx) {
        try {
            String p = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                p = Application.getProcessName();
            }
            if (p != null && !p.equals(ctx.getPackageName())) {
                return false;
            }
        } catch (Throwable ignored) {}
        return true;
    }

    /** Convenience helper: returns current process importance, 0 on failure */
    private static int processImportance() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info.importance;
        } catch (Throwable t) {
            // 0 is below the background floor, so a failed lookup does not block warmup.
            return 0;
        }
    }

    /** mmap + load() pulls the file into the page cache in chunks.
        Returns the number of bytes touched. */
    private static long warmByMap(File lib, long limit) {
        long done = 0;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(lib, "r");
            java.nio.channels.FileChannel ch = raf.getChannel();
            long fileSize = ch.size();
            // Never maps past end of file. A 20 MB file with a 50 MB limit maps chunks of 8, 8 and
            // 4 MB.
            long budget = Math.min(fileSize, limit);

            while (done < budget) {
                // Cancellation is seen only between chunks, so one more load of up to 8 MB can run
                // after the flag is set.
                if (warmCancelled) break;
                long mapSize = Math.min(MAP_CHUNK_BYTES, budget - done);
                MappedByteBuffer mbb = ch.map(FileChannel.MapMode.READ_ONLY, done, mapSize);
                mbb.load(); // touch every page -> force page cache fill
                done += mapSize;
            }
        } catch (Throwable t) {
            // stop on failure, keep the bytes already warmed
        } finally {
            try { if (raf != null) raf.close(); } catch (Throwable ignore) {}
        }
        // On failure, the bytes of chunks that finished are returned. The chunk that threw is not
        // counted.
        return done;
    }

    /** Plain sequential read into a single throwaway buffer.
        Returns the number of bytes read. */
    private static long warmByRead(File lib, long limit, byte[] buf) {
        long done = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(lib);
            while (done < limit) {
                if (warmCancelled) break;
                // Each read asks for a full buffer whatever the limit, so the count can overshoot
                // by less than one buffer. A 1 MB buffer with a 1.5 MB limit reads 2 MB.
                int n = fis.read(buf);
                // -1 marks end of file. 0 comes only from an empty buffer, which would otherwise
                // loop forever.
                if (n <= 0) break;
                done += n;
            }
        } catch (Throwable t) {
            // ignore
        } finally {
            try { if (fis != null) fis.close(); } catch (Throwable ignore) {}
        }
        return done;
    }

    private static int warmCapMb(Context ctx) {
        return warmPref(ctx, PREF_WARM_MB, WARM_DEFAULT_MB);
    }

    /** Kick off background native-lib warmup. */
    private static void warmNativeLibs(final Context ctx) {
        // Widened to long before multiplying so large values cannot overflow int. 64 MB gives
        // 67108864 bytes.
        final long cap = (long) warmCapMb(ctx) * 1024 * 1024;
        final boolean useMmap = warmPref(ctx, PREF_WARM_METHOD, 0) == WARM_METHOD_MMAP;

        // Only warm in the main process while the app is at least visible.
        int importance = processImportance();
        // Importance is sampled once, here, and is not rechecked while the thread runs.
        if (cap <= 0 || importance >= IMPORTANCE_BACKGROUND_FLOOR || !isMainProcess(ctx)) {
            Log.d(TAG, "MID SDK - native lib warm skipped: capMB=" + (cap >> 20)
                    + " importance=" + importance);
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo ai = ctx.getApplicationInfo();
                    String nativeDir = ai.nativeLibraryDir;
                    if (nativeDir == null) return;

                    // The libraries share one byte cap in this order. Missing ones are skipped.
                    final String[] LIB_NAMES = new String[]{
                            "libmain.so", "libunity.so", "libil2cpp.so"
                    };

                    // Only warmRead uses the buffer, so mmap mode allocates none. The one buffer
                    // is reused for every library.
                    byte[] sharedBuf = useMmap ? null : new byte[1024 * 1024]; // 1 MB read buffer
                    long started = System.currentTimeMillis();
                    long total = 0;
                    for (int i = 0; i < LIB_NAMES.length; i++) {
                        String name = LIB_NAMES[i];
                        if (warmCancelled) break;
                        // A read overshoot can push total past cap. Stopping here keeps remaining
                        // positive.
                        if (total >= cap) break;
                        File lib = new File(nativeDir, name);
                        if (!lib.exists()) continue;
                        long remaining = cap - total;
                        long got = useMmap
                                ? warmMap(remaining, lib)
                                : warmRead(lib, remaining, sharedBuf);
                        total += got;
                    }
                    long elapsed = System.currentTimeMillis() - started;
                    Log.d(TAG, "MID SDK - warmed native libs: " + total
                            + " bytes in " + elapsed + "ms"
                            + " method=" + (useMmap ? "mmap" : "read")
                            + " importance=" + importance
                            + (warmCancelled ? " (cancelled)" : ""));
                } catch (Throwable t) {
                    // Never let warmup crash the process.
                }
            }
        });
        t.setName("NativeLibWarm");
        // Daemon so the warm thread never keeps the VM alive.
        t.setDaemon(true);
        t.start();
    }

    // ------------------------------------------------------------------
    // SharedPreferences helpers
    // ------------------------------------------------------------------

    private static int warmPref(Context ctx, String key, int defVal) {
        try {
            SharedPreferences p = ctx.getSharedPreferences("anr_prefs", Context.MODE_PRIVATE);
            return p.getInt(key, defVal);
        } catch (Throwable t) {
            return defVal;
        }
    }

    // ==================================================================
    // ContentProvider overrides — all no-ops; the only behaviour of this
    // provider is its lifecycle hook.
    // ==================================================================

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    /** Called when the early ActivityLifecycle callback sees its first
        ActivityCreated. */
    public void onActivityAvailable(Activity a) {
        // 1) Tell the warm-cache thread to stop touching library pages.
        warmCancelled = true;
        // 2) Notify the watcher that an activity has been created.
        ANRWatchCat.noteActivityCreated();
    }

    @Override
    public boolean onCreate() {
        // 1) Grab a context.
        Context ctx = getContext();
        // Without a context, no watcher is started and no lifecycle callbacks are registered.
        if (ctx == null) return false;

        // 2) Start the early watcher.
        Log.d(TAG, "MID SDK - Setting Activity Lifecycle Listener");
        // Runs before Application.onCreate, ahead of the reflective prestart.
        ANRWatchCat.startEarlyWatcher(ctx.getApplicationContext());

        // 3) VK-Quality early prestart, loaded reflectively so the SDK
        //    keeps working if the class is missing.
        try {
            // initialize=false defers static initialisation until invoke. The target is static,
            // hence the null receiver. An exception from prestart arrives wrapped and falls into
            // the Throwable catch, so startup continues.
            Class<?> pc = Class.forName(
                    "com.tellelix.vkquality.VkQualityPrestart",
                    false, StartupProvider.class.getClassLoader());
            java.lang.reflect.Method m = pc.getMethod(
                    "prestartFromProvider", Context.class);
            m.invoke(null, ctx.getApplicationContext());
        } catch (ClassNotFoundException cnfe) {
            Log.i(TAG, "MID SDK - VkQuality prestart unavailable: " + cnfe);
        } catch (NoSuchMethodException nsme) {
            Log.i(TAG, "MID SDK - VkQuality prestart unavailable: " + nsme);
        } catch (Throwable t) {
            Log.i(TAG, "MID SDK - VkQuality prestart failed: " + t);
        }

        // 4) Register the Activity-lifecycle observer.
        ((Application) ctx.getApplicationContext())
                .registerActivityLifecycleCallbacks(new ActivityReadyCallback());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * First Activity in the process cancels the warmup. Started activities
     * are counted so later returns to the foreground can be reported.
     */
    public class ActivityReadyCallback implements Application.ActivityLifecycleCallbacks {
        /**
         * Activities started minus stopped. 0 means none is started. Lifecycle callbacks arrive on
         * the main thread, so these fields need no locking.
         */
        private int     bgClock       = 0;
        private boolean createdInBg   = false;
        private boolean firstActSeen  = false;
        private boolean fgStarted     = false;

        private ActivityReadyCallback() {}

        @Override
        public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {
            // The first activity triggers cancellation; later ones only
            // record whether they were created with nothing started.
            if (!firstActSeen) {
                firstActSeen = true;
                // Only the first created activity cancels warmup and notifies the watcher.
                StartupProvider.this.onActivityAvailable(a);
            } else {
                // A later activity created while none is started is flagged. The flag goes out
                // with the next return to foreground.
                if (bgClock == 0) {
                    createdInBg = true;
                }
            }
        }

        @Override public void onActivityDestroyed(android.app.Activity a) {}
        @Override public void onActivityPaused(android.app.Activity a) {}
        @Override public void onActivityResumed(android.app.Activity a) {}
        @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}

        @Override
        public void onActivityStarted(android.app.Activity a) {
            int n = bgClock;
            bgClock = n + 1;
            // Only the 0 to 1 transition counts as a foreground launch.
            if (n != 0) {
                return; // already in foreground
            }
            if (!fgStarted) {
                // First-ever foreground is not reported.
                fgStarted = true;
                // The first launch only arms reporting. Every later 0 to 1 transition reports
                // createdInBg and then clears it.
                return;
            }
            // Subsequent foreground transitions are reported.
            ANRWatchCat.noteForegroundLaunch(createdInBg);
            // Reset for the next foreground.
            createdInBg = false;
        }

        @Override
        public void onActivityStopped(android.app.Activity a) {
            // Floored at 0 so a stop without a matching start, such as for an activity started
            // before registration, cannot drive the count negative.
            if (bgClock > 0) bgClock--;
        }
    }
}
