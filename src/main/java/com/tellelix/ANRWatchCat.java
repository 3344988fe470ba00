/*
 * Watches the Unity app's Android main thread for stalls and reports them. WatcherThread
 * repeatedly posts a CallbackThread to the main looper and waits on its latch, with a timeout
 * chosen by the pause and suspend flags. If the callback misses the timeout, it fires the incident
 * listener, writes a JSON report of thread stacks to the log file, may relaunch the app, and ends
 * the process. A separate early watcher does a similar check from SharedPreferences saved by
 * saveEarlyConfig in an earlier run, before initAnr runs. Static mode, flags, phase and info
 * strings are shared by all paths, and daemon threads publish some of them in their thread names.
 */
package com.tellelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ANRWatchCat {
    /**
     * Holds the info string with every '.' turned into ','; the info thread writes it into its own
     * name.
     */
    public static String mInfo = "";
    /**
     * Holds the ID with every '.' turned into ','; the Id thread writes it into its own name.
     */
    public static String mID = "";
    public static Thread mInfoThread = null;
    /**
     * Read by both name threads on each loop; setting it and then interrupting them ends their
     * loops.
     */
    private static volatile boolean mInfoStop = false;
    public static Thread mIdThread = null;

    /**
     * Runs the callback synchronously on the caller's thread.
     */
    public static void InvokeProxyCB(ProxyCallback cb) {
        cb.cb();
    }

    /**
     * Process start times, captured once at class load in two clocks: uptime, which excludes deep
     * sleep, and elapsed realtime, which includes it. awakeSeconds and ageSeconds measure from
     * these two.
     */
    private static final long mStartUpMs = android.os.Process.getStartUptimeMillis();
    private static final long mStartAgeMs = android.os.Process.getStartElapsedRealtime();

    /**
     * Serializes restartApp, so concurrent timeout and quit paths cannot start the launch intent
     * at the same time.
     */
    private static final ReentrantLock mRestartLock = new ReentrantLock();
    /**
     * Serializes writeToFile, so an early report and a watcher report do not interleave their
     * bytes in the file.
     */
    private static final ReentrantLock mFileWriteLock = new ReentrantLock();
    /**
     * Guards mMode and the start and stop decisions in enable, disable and lateInit.
     */
    private static final Object mModeLock = new Object();
    /**
     * Monitor that createANR holds forever on one thread, so the main thread blocks when it tries
     * to enter it.
     */
    private static final Object mANRLock = new Object();

    /**
     * Bit 1 lets enable start or resume the watcher. Bit 2 makes lateInit call triggerAnr. Bit 8
     * is passed to the watcher's logQuit as isManual.
     */
    private static int mMode = 0;

    static final String PREFS_NAME = "anr_prefs";
    private static Thread mEarlyWatcherThread = null;
    private static volatile boolean mEarlyWatcherActive = false;

    public static Object getANRLock() { return mANRLock; }

    public static volatile IncidentListener incidentListener = null;
    /**
     * Set by the first successful delivery, so the listener is called at most once per process.
     */
    private static final AtomicBoolean mIncidentFired = new AtomicBoolean(false);

    public interface IncidentListener {
        void onIncident(int type);
    }

    // stage tag
    private static volatile char mPhase = 'p';
    /**
     * 1296000 ms is 1296 s, the same bound upField uses to switch from seconds to minutes. Below
     * it the info thread renames itself every 2 s; after it, every 60 s.
     */
    private static final long UP_SECONDS_MS = 1296000L;
    /**
     * Copy of the saved "rc" value, reported as "retry" in early reports.
     */
    private static int mEarlyRetry = 0;
    /**
     * Last "ec" count reached by the early watcher; early reports include it only when it is
     * nonzero.
     */
    private static int mEarlyEc = 0;
    private static boolean mEarlyNoRestart = false;
    static final int MAX_OTHER_THREADS = 24;
    /**
     * Application context kept by startEarlyWatcher; restartWithIntent falls back to it when there
     * is no current Unity activity.
     */
    private static Context mEarlyContext = null;

    /**
     * Whole seconds since process start by the elapsed-realtime clock, so time in deep sleep
     * counts.
     */
    public static long ageSeconds() {
        return (SystemClock.elapsedRealtime() - mStartAgeMs) / 1000L;
    }

    /**
     * Whole seconds since process start by the uptime clock, so time in deep sleep is left out.
     */
    public static long awakeSeconds() {
        return (SystemClock.uptimeMillis() - mStartUpMs) / 1000L;
    }

    public static boolean isEarlyNoRestart() { return mEarlyNoRestart; }

    public static boolean isEarlyWatcherActive() { return mEarlyWatcherActive; }

    /**
     * Resets the largest probe latency seen so far, so the watcher's next probe is always sent to
     * sendCallbackTiming again.
     */
    public static void cbTime() {
        if (anrInstance != null)
            anrInstance.mThread.mTimeDiff = 0;
    }

    /**
     * The outer thread sleeps the optional delay. It then starts a thread that takes mANRLock and
     * never releases it, and posts a main-thread task 1 s later that needs the same monitor. The
     * main thread stays blocked, so the watcher's probe times out. The throw inside the task is
     * never reached while the lock is held.
     */
    public static synchronized void createANR(final int callMainThreadANRDelay) {
        (new Thread(new Runnable() {
            public void run() {
                if (callMainThreadANRDelay > 0) {
                    try {
                        Thread.sleep(callMainThreadANRDelay);
                    } catch (InterruptedException ignore) {
                    }
                }

                (new Thread(new Runnable() {
                    public void run() {
                        synchronized (ANRWatchCat.getANRLock()) {
                            while (true) {
                                try {
                                    Thread.sleep(60000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                })).start();
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    public void run() {
                        synchronized (ANRWatchCat.getANRLock()) {
                            throw new IllegalStateException();
                        }
                    }
                }, 1000L);
            }
        })).start();
    }

    /**
     * Forwards to the native gwpCall and discards its return value.
     */
    public static void createGWP() {
        gwpCall();
    }

    /**
     * Bit 1 is set by exit(). Bits 2 and 4 steer restartApp. The same value reaches
     * WatcherThread.setFlags, where 2 means paused, 4 suspended and 8 offline.
     */
    private static int mFlags = 0;

    public static int getFlags() {
        return mFlags;
    }

    /**
     * Passes -2 to the native anrCall, then asks the watcher to stop. The stop is cooperative and
     * takes effect only after the watcher's current probe plus a one-second grace wait.
     */
    public static synchronized void disable() {
        synchronized (mModeLock) {
            anrCall(-2);
            if (anrInstance != null) {
                anrInstance.mThread.stop();
            }
        }
    }

    public static boolean isInfoStopped() { return mInfoStop; }

    /**
     * Syncs on the watcher object, as run's final stop check does, so "has stopped" and "stop
     * requested" cannot change in between. A finished watcher is resubmitted to the executor. A
     * running one has any pending stop request cancelled. mHasStopped starts true, so the first
     * enable with bit 1 launches it.
     */
    public static synchronized void enable(int mode) {
        synchronized (mModeLock) {
            mMode = mode;
            if ((mMode & 1) != 0 && anrInstance != null) {
                synchronized (anrInstance.mThread) {
                    if (anrInstance.mThread.isStopped()) {
                        anrInstance.mExecutor.execute(anrInstance.mThread);
                    } else {
                        anrInstance.mThread.resume();
                    }
                }
            }
        }
    }

    /**
     * Setting bits from the constructor: 256 forces a relaunch in restartApp, 512 turns off the
     * name threads, and 2048 makes setID a no-op. It stays 0 until initAnr, so the early watcher's
     * info thread always starts.
     */
    private static int mCtrl = 0;

    /**
     * Sets the watcher's exit budget to zero, so timeouts and quits no longer relaunch, and marks
     * later reports "onexit". Then it forwards exit to the exception handler and sets flag bit 1
     * so the thread name shows it at once.
     */
    public static synchronized void exit() {
        if (anrInstance != null) {
            anrInstance.mThread.exit();
        }

        if (ueInstance != null) {
            ueInstance.exit();
        }

        mFlags |= 1;
        refreshInfo();
    }

    // exit mode: bits[3:0] select how the process ends (1=exit(0), 2=halt(0), otherwise killProcess)
    private static volatile int sExitMode = 0;

    public static void setExitMode(int mode) { sExitMode = mode; }

    /**
     * Only the low four bits count. 1 calls Runtime.exit, 2 calls Runtime.halt, and any other
     * value falls through to killProcess on the current pid.
     */
    public static void exitProcess() {
        switch (sExitMode & 0xF) {
            case 1:
                Runtime.getRuntime().exit(0);
                break;
            case 2:
                Runtime.getRuntime().halt(0);
                break;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int getMode() {
        return mMode;
    }

    public static char getPhase() { return mPhase; }

    /**
     * Moves the phase only to a higher rank and refreshes the thread name when it moves. From 'v',
     * a request for 'p' does nothing and a request for 'u' sets 'u'. Since 'u', 'w' and 'h' share
     * rank 2, this method never switches among them.
     */
    private static void advancePhase(char p) {
        if (phaseRank(p) > phaseRank(mPhase)) {
            mPhase = p;
            refreshInfo();
        }
    }

    private static int phaseRank(char p) {
        switch (p) {
            case 'p': return 0;
            case 'v': return 1;
            default:  return 2;
        }
    }

    // -- Foreground launch indicator
    public static void noteForegroundLaunch(boolean warm) {
        // Acts only after rank 2 is reached, and sets the phase directly rather than through
        // advancePhase. That lets it flip between 'w' and 'h' on each launch.
        if (phaseRank(mPhase) < 2) return;
        mPhase = warm ? 'w' : 'h';
        refreshInfo();
    }

    // -- Incident notification
    public static void notifyIncident(int type) {
        // Exceptions from the listener are swallowed. With no listener set, the one-shot flag is
        // not used up, so a listener registered later can still receive an incident.
        try {
            IncidentListener l = incidentListener;
            if (l == null) return;
            if (mIncidentFired.compareAndSet(false, true))
                l.onIncident(type);
        } catch (Throwable ignored) {
        }
    }

    public static void noteActivityCreated() {
        advancePhase('v');
    }

    /**
     * The delay runs on a new thread; an interrupt only cuts the sleep short, and the process ends
     * right after.
     */
    public static void killActivity(int delayMillis) {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep((long) delayMillis);
                } catch (InterruptedException e) {
                }
                ANRWatchCat.killActivity();
            }
        })).start();
    }

    public static void logQuit(int isUncaughtException) {
        // Incident type 1 marks an uncaught exception and 3 any other quit. Without initAnr, only
        // the notification happens.
        notifyIncident(isUncaughtException != 0 ? 1 : 3);
        if (anrInstance != null) {
            anrInstance.mThread.logQuit((mMode & 8) != 0, isUncaughtException);
        }
    }

    public static synchronized void lateInit() {
        synchronized (mModeLock) {
            // When mode bit 2 is set, the native trigger runs on the UI thread with the whole mode
            // as its mask. Nothing runs if there is no current activity.
            if ((mMode & 2) != 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ANRWatchCat.triggerAnr(ANRWatchCat.getMode());
                    }
                });
            }
        }
    }

    public static void triggerAnr(int mask) {
        anrCall(mask);
    }

    public static void sendCallbackTiming(long start, long end, long last, long callbackTime, long flags) {
        acbCall(start, end, last, callbackTime, flags);
    }

    /**
     * Tries a relaunch, fires incident type 1, then ends the process with no delay.
     */
    public static void restartActivity() {
        restartApp();
        notifyIncident(1);
        killActivity();
    }

    public static void restartApp() {
        mRestartLock.lock();

        try {
            // Relaunches when control bit 256 is set, when flag bit 2 is clear, or when flag bit 4
            // is set. With flags 2 and no 256 there is no relaunch; with flags 6 there is. Any
            // failure is swallowed, and the lock is released in finally.
            if ((mCtrl & 256) != 0 || (mFlags & 2) == 0 || (mFlags & 4) != 0) {
                restartWithIntent();
            }
        } catch (Exception e) {
        } finally {
            mRestartLock.unlock();
        }

    }

    static ANRWatchCat anrInstance = null;
    static UnhandledExceptionHandler ueInstance = null;
    /**
     * Single-thread executor that runs the watcher loop; enable resubmits the loop here after it
     * has stopped.
     */
    private ExecutorService mExecutor;
    public final WatcherThread mThread;

    /**
     * Overwrites the static control bits with setting, so the static copy and the watcher's own
     * copy start out equal.
     */
    public ANRWatchCat(int[] timeout, int interval, int reporters, int depth, int max_exit, int initret, int setting, String logfile, String ver) {
        mCtrl = setting;
        mExecutor = Executors.newSingleThreadExecutor();
        mThread = new WatcherThread(timeout, interval, reporters, depth, max_exit, initret, setting, logfile, ver);
    }

    /**
     * Converts seconds to milliseconds into {normal, long, short}. The watcher uses long while
     * paused and short while suspended, and a nonpositive long or short falls back to normal. For
     * 5, 0, 2.5 and interval 1, this gives {5000, 5000, 2500} and 1000 ms. Only the first call
     * builds the instance.
     */
    public static void initAnr(float timeout_normal, float timeout_long, float timeout_short, float interval, int reporters, int depth, int max_exit, int initret, int setting, String logfile, String ver) {
        if (anrInstance == null) {
            int timeout_normal_ms = (int) (timeout_normal * 1000.0F);
            int timeout_long_ms = timeout_long > 0.0F ? (int) (timeout_long * 1000.0F) : timeout_normal_ms;
            int timeout_short_ms = timeout_short > 0.0F ? (int) (timeout_short * 1000.0F) : timeout_normal_ms;
            int[] timeout = new int[]{timeout_normal_ms, timeout_long_ms, timeout_short_ms};
            int interval_ms = (int) (interval * 1000.0F);
            anrInstance = new ANRWatchCat(timeout, interval_ms, reporters, depth, max_exit, initret, setting, logfile, ver);
        }

    }

    /**
     * Only the first call creates the exception handler; later calls are ignored.
     */
    public static void initJUE(int reporters, int depth, int max_exit, int initret, int setting, String logfile, String ver) {
        if (ueInstance == null) {
            ueInstance = new UnhandledExceptionHandler(reporters, depth, max_exit, initret, setting, logfile, ver);
        }

    }

    /**
     * Runs the native trigger with mask -1 on the UI thread, only if a current activity exists.
     */
    public static void initUE() {
        runOnUiThread(new Runnable() {
            public void run() {
                ANRWatchCat.triggerAnr(-1);
            }
        });
    }

    /**
     * Returns the native status. getReport treats a positive value as "ue":true in the header.
     */
    public static int getUepStatus() {
        return uepCall();
    }

    /**
     * Reading index 2 of a one-element array throws ArrayIndexOutOfBoundsException on a new
     * background thread, uncaught there.
     */
    public static void throwBackgroundJavaException() {
        (new Thread(new Runnable() {
            public void run() {
                int[] arr = new int[1];
                String.valueOf(arr[2]);
            }
        })).start();
    }

    public static void throwNativeException() {
        // Throws ArrayIndexOutOfBoundsException on the caller's thread.
        int[] arr = new int[1];
        String.valueOf(arr[2]);
    }

    public static void throwRuntimeException() {
        // Throws on the caller's thread with a fixed message.
        throw new RuntimeException("Uncaught JVM exception");
    }

    public static void throwUIThreadJavaException() {
        // Posts the same out-of-bounds read to the UI thread, if a current activity exists.
        runOnUiThread(new Runnable() {
            public void run() {
                int[] arr = new int[1];
                String.valueOf(arr[2]);
            }
        });
    }

    public static void restartProcess(Context ctx) { restartFromContext(ctx); }

    // Relaunches the app through the given context, then exits the process.
    private static void restartFromContext(Context ctx) {
        try {
            Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (i != null) {
                // CLEAR_TASK with NEW_TASK lets a non-activity context start the launch activity
                // as a fresh task. The process is ended afterwards even when no intent was found
                // or the start failed.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
        } catch (Exception ignored) {
        }
        exitProcess();
    }

    /**
     * Uses the current Unity activity, or else the early watcher's application context. If both
     * are null the exception is caught and it returns false. restartApp ignores the result.
     */
    private static boolean restartWithIntent() {
        try {
            Context act = UnityPlayer.currentActivity;
            if (act == null) {
                act = mEarlyContext;
            }

            PackageManager pm = act.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(act.getPackageName());
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(i);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Drops the runnable silently when there is no current activity.
     */
    private static void runOnUiThread(Runnable runnable) {
        Activity act = UnityPlayer.currentActivity;
        if (act != null) {
            act.runOnUiThread(runnable);
        }

    }

    private static native int acbCall(long start, long end, long last, long callbackTime, long flags);

    private static native void anrCall(int mode);

    private static native int gwpCall();

    private static native int uepCall();

    public static void startEarlyWatcher(Context ctx) {
        try {
            startInfoThread();

            // The config is only usable if it was saved by the same build. A versionCode mismatch,
            // or a failed lookup that gives 0, wipes all saved keys and skips the watcher for this
            // run.
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            int savedVer = prefs.getInt("vc", 0);
            int currentVer = 0;
            try {
                currentVer = ctx.getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }
            if (savedVer != currentVer) {
                prefs.edit().clear().apply();
                return;
            }

            setExitMode(prefs.getInt("xm", 0));

            // "en" is one-shot: it is cleared here before the watcher starts. The early watcher
            // therefore runs only if saveEarlyConfig enabled it again after the previous start.
            if (!prefs.getBoolean("en", false)) return;

            prefs.edit().putBoolean("en", false).apply();

            int exLimit = prefs.getInt("ex", 0);
            int rc = prefs.getInt("rc", 0);
            // A positive "ex" caps the watcher: once "rc" reaches it, the watcher is skipped.
            if (exLimit > 0 && rc >= exLimit) return;

            // Defaults are an 8 s timeout and a 2 s interval. Without a nonempty report path
            // nothing is started.
            final long timeoutMs = (long) (prefs.getFloat("ti", 8f) * 1000f);
            final long intervalMs = (long) (prefs.getFloat("in", 2f) * 1000f);
            final String logfile = prefs.getString("rp", null);
            if (logfile == null || logfile.isEmpty()) return;

            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final String ver = prefs.getString("ve", "");

            final int maxEc = prefs.getInt("el", 0);

            mEarlyWatcherActive = true;
            mEarlyRetry = rc;
            mEarlyContext = ctx.getApplicationContext();

            mEarlyWatcherThread = new Thread(new Runnable() {
                public void run() {
                    while (isEarlyWatcherActive()) {
                        // A new latch each round means a late callback from an earlier round
                        // cannot satisfy this wait.
                        CountDownLatch latch = new CountDownLatch(1);
                        mainHandler.post(new Runnable() {
                            public void run() {
                                latch.countDown();
                            }
                        });

                        try {
                            if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                                // The active flag is checked again, so stopEarlyWatcher during the
                                // wait suppresses the report.
                                if (isEarlyWatcherActive()) {
                                    int ec = prefs.getInt("ec", 0) + 1;
                                    // commit writes synchronously, so the count is on disk before
                                    // the process may be ended below.
                                    prefs.edit().putInt("ec", ec).commit();
                                    setEarlyEc(ec);
                                    // With "el" = 2, the third timed-out start makes "ec" 3, which
                                    // exceeds 2. That run writes its report but deactivates the
                                    // watcher instead of relaunching.
                                    setEarlyNoRestart(maxEc > 0 && ec > maxEc);

                                    String content = getEarlyReportTimed(
                                            mainHandler.getLooper().getThread(), logfile, ver);
                                    writeToFile(logfile, content);
                                    notifyIncident(3);

                                    if (!isEarlyNoRestart()) {
                                        restartProcess(ctx);
                                    } else {
                                        deactivateEarlyWatcher();
                                    }
                                    // The loop ends after any timeout; a relaunch ends the process
                                    // anyway.
                                    break;
                                }
                            }
                            Thread.sleep(intervalMs);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            });

            mEarlyWatcherThread.setName("Earlycat");
            // Highest thread priority and daemon status, so the probe keeps running under load
            // without holding the process open.
            mEarlyWatcherThread.setPriority(10);
            mEarlyWatcherThread.setDaemon(true);
            mEarlyWatcherThread.start();
        } catch (Exception ignored) {
        }
    }

    public static void stopEarlyWatcher() {
        // Resets "ec" only if the watcher was active, so a run that reaches this call clears the
        // count kept by timed-out starts.
        if (mEarlyWatcherActive && mEarlyContext != null) {
            try {
                mEarlyContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("ec", 0).apply();
            } catch (Exception e) {
            }
        }
        mEarlyWatcherActive = false;
        if (mEarlyWatcherThread != null) {
            mEarlyWatcherThread.interrupt();
            mEarlyWatcherThread = null;
        }
    }

    /**
     * Ends the loop at its next check, without interrupting the thread or resetting "ec".
     */
    public static void deactivateEarlyWatcher() {
        mEarlyWatcherActive = false;
    }

    /**
     * Needs a current Unity activity; without one the exception is swallowed and nothing is saved.
     * The current versionCode is stored so startEarlyWatcher can discard config from another
     * build. apply writes asynchronously.
     */
    public static void saveEarlyConfig(boolean enable, int exLimit, int retryCount,
                                       float timeout, float interval,
                                       String logfile, String info, int eCount, int warn, int warnMode, int ExitMode) {
        try {
            Context ctx = UnityPlayer.currentActivity.getApplicationContext();
            int versionCode = 0;
            try {
                versionCode = ctx.getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {
            }
            ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("en", enable)
                    .putInt("ex", exLimit)
                    .putInt("rc", retryCount)
                    .putFloat("ti", timeout)
                    .putFloat("in", interval)
                    .putString("rp", logfile)
                    .putString("ve", info)
                    .putInt("vc", versionCode)
                    .putInt("el", eCount)
                    .putInt("wn", warn)
                    .putInt("wm", warnMode)
                    .putInt("xm", ExitMode)
                    .apply();
        } catch (Exception ignored) {
        }
    }

    public static void setEarlyEc(int ec) { mEarlyEc = ec; }

    public static void setEarlyNoRestart(boolean v) { mEarlyNoRestart = v; }

    /**
     * Stores the flags, renames the info thread at once, and pushes them to the watcher (pause,
     * suspend, offline) and the exception handler.
     */
    public static void setFlags(int flags) {
        mFlags = flags;
        refreshInfo();
        if (anrInstance != null) {
            anrInstance.mThread.setFlags(flags);
        }

        if (ueInstance != null) {
            ueInstance.setFlags(flags);
        }

    }

    public static void setID(String id) {
        // Control bit 2048 makes this a no-op. Otherwise the phase advances and the Id thread is
        // created or woken to rename itself.
        if ((mCtrl & 2048) == 0) {
            mID = id != null ? id.replace('.', ',') : "";
            advancePhase('u');
            updateId();
        }
    }

    /**
     * The watcher and the handler receive the raw string. Only the copy used in thread names has
     * '.' replaced by ','.
     */
    public static void setInfo(String info) {
        if (anrInstance != null) {
            anrInstance.mThread.setInfo(info);
        }

        if (ueInstance != null) {
            ueInstance.setInfo(info);
        }

        mInfo = info != null ? info.replace('.', ',') : "";
        advancePhase('u');
        updateInfo();
    }

    public static void startInfoThread() {
        // Skipped under control bit 512 or when the thread already exists; mInfoStop is cleared so
        // a thread stopped earlier can start again.
        if ((mCtrl & 512) == 0 && mInfoThread == null) {
            mInfoStop = false;
            mInfoThread = new Thread(new Runnable() {
                public void run() {
                    Thread me = Thread.currentThread();
                    while (!isInfoStopped()) {
                        // Name is phase, flags in hex, uptime tag, then info. Phase 'u', flags 10
                        // and 100 s uptime give "Ic:uA;2S:" followed by the info.
                        me.setName(String.format(Locale.US, "Ic:%c%X%s:%s", getPhase(), getFlags(), getUptimeTag(), mInfo));
                        long sleep = SystemClock.uptimeMillis() - getStartUptimeMs() < UP_SECONDS_MS ? 2000L : 60000L;
                        try {
                            // refreshInfo interrupts this sleep, so a changed value shows up at
                            // once instead of after the 2 s or 60 s wait.
                            Thread.sleep(sleep);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            });
            mInfoThread.setDaemon(true);
            mInfoThread.start();
        }
    }

    public static String getUptimeTag() { return upField(); }

    // phase tag, reported only for 'w' and 'h'
    public static String reportTags() {
        char p = mPhase;
        return (p == 'w' || p == 'h') ? String.valueOf(p) : "";
    }

    /**
     * Below 1296 s this is ';' plus the seconds in base 36, at most two digits, since 1295 is
     * "ZZ". Above that it is ':' plus the minutes in base 36, capped at "ZZZ" from 46656 minutes.
     * 5000 s is 83 minutes, which gives ":2B".
     */
    private static String upField() {
        long up = (SystemClock.uptimeMillis() - mStartUpMs) / 1000L;
        if (up < 1296L) {
            return ";" + Long.toString(up, 36).toUpperCase(Locale.US);
        } else {
            long m = up / 60L;
            String mb = m >= 46656L ? "ZZZ" : Long.toString(m, 36).toUpperCase(Locale.US);
            return ":" + mb;
        }
    }

    /**
     * Setting the flag before interrupting makes each woken thread see it and leave its loop. The
     * references are nulled so startInfoThread can create a fresh thread.
     */
    private static void stopInfoThreads() {
        mInfoStop = true;
        if (mInfoThread != null) {
            mInfoThread.interrupt();
            mInfoThread = null;
        }

        if (mIdThread != null) {
            mIdThread.interrupt();
            mIdThread = null;
        }

    }

    /**
     * Does nothing under bit 512 or after stopInfoThreads. The Id thread names itself and then
     * sleeps indefinitely; each later call interrupts it so it loops once and renames itself with
     * the current ID.
     */
    private static void updateId() {
        if ((mCtrl & 512) == 0 && !mInfoStop) {
            if (mIdThread == null) {
                mIdThread = new Thread(new Runnable() {
                    public void run() {
                        Thread me = Thread.currentThread();
                        while (!isInfoStopped()) {
                            me.setName("Id:" + mID);

                            try {
                                Thread.sleep(Long.MAX_VALUE);
                            } catch (InterruptedException ignored) {
                            }
                        }

                    }
                });
                mIdThread.setDaemon(true);
                mIdThread.start();
            } else {
                mIdThread.interrupt();
            }
        }

    }

    /**
     * Wakes the info thread from its sleep so it rebuilds its name immediately.
     */
    private static void refreshInfo() {
        if (mInfoThread != null) {
            mInfoThread.interrupt();
        }

    }

    /**
     * Starts or wakes the info thread, or stops both name threads when control bit 512 is set.
     */
    private static void updateInfo() {
        if ((mCtrl & 512) == 0) {
            startInfoThread();
            refreshInfo();
        } else {
            stopInfoThreads();
        }

    }

    /**
     * Escapes only backslash and double quote. Backslashes go first so the escapes added for
     * quotes are not doubled. a"b becomes a\"b.
     */
    static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Replaces the file's whole contents. A null report, such as when reporters is 0 or the report
     * was suppressed, writes nothing, and write errors are swallowed.
     */
    public static void writeToFile(String filename, String content) {
        if (content != null) {
            mFileWriteLock.lock();
            try (FileOutputStream fos = new FileOutputStream(filename)) {
                fos.write(content.getBytes("UTF-8"));
            } catch (Exception e) {
            } finally {
                mFileWriteLock.unlock();
            }

        }
    }

    /**
     * Public entry used by the timed executor in getEarlyReportWithTimeout.
     */
    public static String buildEarlyReport(Thread wcThread, String logfile, String ver) {
        return getEarlyReport(wcThread, logfile, ver);
    }

    private static String getEarlyReport(Thread wcThread, String logfile, String ver) {
        StringBuilder m = new StringBuilder(512);
        try {
            getEarlyReportHeader(m, ver);

            Map<Thread, StackTraceElement[]> thArray = Thread.getAllStackTraces();

            Thread mainThread = null;
            Thread unityMainThread = null;
            List<Thread> blocked = new ArrayList<>();

            for (Thread currentThread : thArray.keySet()) {
                String threadName = currentThread.getName();
                // The first thread that is either the looper thread passed in or named "main"
                // becomes the main entry. Any further match is listed among the blocked threads.
                boolean isMain = currentThread == wcThread || threadName.equals("main");
                if (isMain) {
                    if (mainThread == null) {
                        mainThread = currentThread;
                    } else {
                        blocked.add(currentThread);
                    }
                } else if (threadName.equals("UnityMain")) {
                    unityMainThread = currentThread;
                } else if (currentThread.getState() == Thread.State.BLOCKED) {
                    blocked.add(currentThread);
                }
            }

            List<Thread> priority = new ArrayList<>();
            if (mainThread != null) {
                priority.add(mainThread);
            }

            if (unityMainThread != null) {
                priority.add(unityMainThread);
            }

            priority.addAll(blocked);

            boolean first = true;
            // The cap of MAX_OTHER_THREADS + 2 = 26 entries includes the main and UnityMain
            // entries. Early reports print every frame without a depth limit.
            int remaining = MAX_OTHER_THREADS + 2;

            for (Thread currentThread : priority) {
                if (remaining-- <= 0) break;
                if (!first) m.append(",");
                first = false;

                m.append("{\"name\":\"");
                m.append(jsonEscape(currentThread.getName()));
                m.append("\",\"state\":\"");
                m.append(currentThread.getState());
                m.append("\"");

                StackTraceElement[] elements = thArray.get(currentThread);
                if (elements != null && elements.length > 0) {
                    m.append(",\"callstack\":[");
                    for (int i = 0; i < elements.length; ++i) {
                        if (i > 0) {
                            m.append(",");
                        }

                        StackTraceElement element = elements[i];
                        m.append("{\"func\":\"");
                        m.append(element.getClassName());
                        m.append(".");
                        m.append(element.getMethodName());
                        if (element.isNativeMethod()) {
                            m.append(" [native]");
                        } else {
                            m.append(" [");
                            m.append(element.getFileName());
                            m.append(":");
                            m.append(element.getLineNumber());
                            m.append("]");
                        }

                        m.append("\"}");
                    }

                    m.append("]");
                }

                m.append("}");
            }

            m.append("]}");
        } catch (Exception ignored) {
        }

        return m.toString();
    }

    public static long getStartAgeMs() {
        return mStartAgeMs;
    }

    public static long getStartUpMs() { return mStartUpMs; }

    public static long getStartUptimeMs() { return mStartUpMs; }

    /**
     * Leaves the callstacks array open for the caller to fill and close. "ecnt" is negated when
     * relaunch is off, so a count of 3 reports -3.
     */
    private static StringBuilder getEarlyReportHeader(StringBuilder m, String ver) {
        long currentTimeMillis = System.currentTimeMillis();
        m.append("{\"title\":\"ANR Report\",\"ver\":\"").append(ver).append("\"");
        m.append(",\"time\":").append(currentTimeMillis);
        m.append(",\"awake\":").append(ANRWatchCat.awakeSeconds());
        m.append(",\"age\":").append(ANRWatchCat.ageSeconds());
        m.append(",\"device\":\"X\",\"retry\":").append(mEarlyRetry);
        if (mEarlyEc != 0) {
            int ecSign = mEarlyNoRestart ? -mEarlyEc : mEarlyEc;
            m.append(",\"ecnt\":").append(ecSign);
        }
        m.append(",\"cpu\":\"X\",\"type\":\"EARLY\"");
        m.append(",\"callstacks\":[");
        return m;
    }

    /**
     * Builds the report on a separate thread, so a stalled stack walk cannot hold the watcher past
     * timeoutMs. On timeout or failure it returns just the header with an empty array. shutdownNow
     * interrupts the worker either way.
     */
    private static String getEarlyReportWithTimeout(final Thread wcThread, final String logfile, final String ver, long timeoutMs) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        try {
            Future<String> future = exec.submit(new Callable<String>() {
                public String call() {
                    return buildEarlyReport(wcThread, logfile, ver);
                }
            });
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            StringBuilder m = new StringBuilder(512);
            getEarlyReportHeader(m, ver);
            m.append("]}");
            return m.toString();
        } finally {
            exec.shutdownNow();
        }
    }

    public static String getEarlyReportTimed(Thread wcThread, String logfile, String ver) {
        return getEarlyReportWithTimeout(wcThread, logfile, ver, 500L);
    }

    /**
     * A task the watcher posts to the main looper, not a thread. Its run means the main thread got
     * through its queue up to this point. Completion is signalled through the latch, and the
     * wall-clock time it ran is recorded.
     */
    public class CallbackThread implements Runnable {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile boolean mDone = false;
        private long mTime;

        public CallbackThread() {
        }

        /**
         * Returns false on timeout or interrupt, and true once run has counted down the latch.
         */
        public boolean await(long timeout) {
            try {
                return this.latch.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        }

        public boolean isDone() {
            return this.mDone;
        }

        public void run() {
            this.mTime = System.currentTimeMillis();
            this.mDone = true;
            this.latch.countDown();
        }

        public long time() {
            return this.mTime;
        }
    }

    /**
     * Runs on the executor: one main-looper probe per interval, with timeout, stop and report
     * handling. Its fields are set by the outer class's static methods.
     */
    public class WatcherThread implements Runnable {
        private volatile boolean mShouldStop = false;
        /**
         * Starts true, so the first enable submits the loop instead of only clearing a stop
         * request.
         */
        private volatile boolean mHasStopped = true;
        private final int[] mTimeout;
        private final int mInterval;
        private final int mReporters;
        private final int mDepth;
        /**
         * A positive value allows relaunches on timeout or quit; exit() sets it to zero.
         */
        private int mExit;
        private final int mRetry;
        /**
         * Own copy of the control bits; getReport may permanently clear its low two bits.
         */
        private int mCtrl;
        private final String mPath;
        private final String mVer;
        private final Locale mLoc;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private boolean mIsExit = false;
        private boolean mPaused = false;
        private boolean mSuspended = false;
        /**
         * Defaults to true until setFlags first runs.
         */
        private boolean mOffline = true;
        /**
         * Largest probe latency seen since the last reset by cbTime. A probe is sent to
         * sendCallbackTiming only when it exceeds this.
         */
        public long mTimeDiff;
        private String mInfo;

        public WatcherThread(int[] timeout, int interval, int reporters, int depth, int max_exit, int initret, int setting, String logfile, String ver) {
            this.mTimeout = timeout;
            this.mInterval = interval;
            this.mReporters = reporters;
            this.mDepth = depth;
            this.mExit = max_exit;
            this.mRetry = initret;
            this.mCtrl = setting;
            this.mPath = logfile;
            this.mVer = ver;
            this.mLoc = Locale.US;
        }

        public synchronized void exit() {
            this.mExit = 0;
            this.mIsExit = true;
        }

        public synchronized boolean isStopped() {
            return this.mHasStopped;
        }

        /**
         * Used by the Callable in getReportWithTimeout to call the private getReport on the given
         * watcher.
         */
        public static String getReportStatic(WatcherThread inst, Thread wcThread, String type, int flags) {
            return inst.getReport(wcThread, type, flags);
        }

        /**
         * Prints at most depth frames. File and line appear only when depth equals the configured
         * mDepth, so reduced-depth threads show just class and method. An exception while reading
         * frames is swallowed and the array is still closed.
         */
        private void appendThread(StringBuilder m, Thread t, StackTraceElement[] elements, int depth, boolean isFirst) {
            if (!isFirst) m.append(",");

            m.append("{\"name\":\"").append(jsonEscape(t.getName()));
            m.append("\",\"state\":\"").append(t.getState());
            m.append("\"");

            if (elements != null && elements.length > 0) {
                m.append(",\"callstack\":[");
                try {
                    int len = elements.length < depth ? elements.length : depth;
                    for (int i = 0; i < len; ++i) {
                        if (i != 0) {
                            m.append(",");
                        }

                        StackTraceElement e = elements[i];
                        m.append("{\"func\":\"");
                        m.append(e.getClassName());
                        m.append(".");
                        m.append(e.getMethodName());
                        if (e.isNativeMethod()) {
                            m.append(" [native]");
                        } else {
                            if (depth == mDepth) {
                                m.append(" [");
                                m.append(e.getFileName());
                                m.append(":");
                                m.append(e.getLineNumber());
                                m.append("]");
                            }
                        }
                        m.append("\"}");
                    }
                } catch (Exception ignored) {
                }

                m.append("]");
            }

            m.append("}");
        }

        private String getReport(Thread wcThread, String type, int uepReturn) {
            Map<Thread, StackTraceElement[]> thArray = Thread.getAllStackTraces();
            // A negative value asks the native status; the early and quit paths pass their own
            // value.
            if (uepReturn < 0) uepReturn = getUepStatus();

            StringBuilder m = new StringBuilder(8192);
            getReportHeader(m, type, uepReturn);

            if (thArray == null) {
                m.append("]}");
                return m.toString();
            }

            // Bits 32 and 64 force the short report (mode 0) while the retry count is below 2 or
            // 3. Clearing with -4 removes bits 0 and 1 for the rest of this watcher's life. mCtrl
            // 33 with retry 1 becomes 32.
            if ((this.mCtrl & 32) != 0 && this.mRetry < 2) {
                this.mCtrl &= -4;
            } else if ((this.mCtrl & 64) != 0 && this.mRetry < 3) {
                this.mCtrl &= -4;
            }

            int mode = this.mCtrl & 3;
            // Depth for the extra threads: mode 2 uses 4 frames, mode 3 uses 2, and modes 0 and 1
            // use the configured mDepth.
            int depth = mode == 2 ? 4 : (mode == 3 ? 2 : this.mDepth);

            Thread mainThread = null;
            Thread unityMainThread = null;
            List<Thread> blocked = new ArrayList<>();
            List<Thread> regular = new ArrayList<>();

            for (Thread t : thArray.keySet()) {
                String name = t.getName();
                boolean isMain = t == wcThread || name.equals("main");
                if (isMain) {
                    if (mainThread == null) {
                        mainThread = t;
                    } else {
                        blocked.add(t);
                    }
                    continue;
                }
                if (name.equals("UnityMain")) {
                    unityMainThread = t;
                    continue;
                }

                if (t.getState() == Thread.State.BLOCKED) {
                    blocked.add(t);
                } else if (mode == 1) {
                    StackTraceElement[] elements = thArray.get(t);
                    boolean isGame = false;
                    for (int i = 0; i < elements.length; ++i) {
                        if (elements[i].getClassName().startsWith("com.tellelix.")) {
                            isGame = true;
                            break;
                        }
                    }
                    if (isGame) {
                        regular.add(t);
                    }
                } else if (mode == 2) {
                    if (t.getState() == Thread.State.RUNNABLE) {
                        StackTraceElement[] elements = thArray.get(t);
                        if (elements.length > 0 && !elements[0].getMethodName().equals("nativePollOnce")) {
                            regular.add(t);
                        }
                    }
                } else if (mode == 3) {
                    regular.add(t);
                }
            }

            boolean isFirst = true;

            if (mainThread != null) {
                StackTraceElement[] elements = thArray.get(mainThread);
                // A suppressed report returns null, so the caller writes nothing.
                if (this.shouldSuppressReport(mainThread, elements)) {
                    return null;
                }
                appendThread(m, mainThread, elements, mDepth, true);
                isFirst = false;
            }

            if (unityMainThread != null) {
                appendThread(m, unityMainThread, thArray.get(unityMainThread), mDepth, isFirst);
                isFirst = false;
            }

            // Main and UnityMain are not counted. Blocked threads, printed at full depth, take
            // from the budget of 24 before the regular threads.
            int remaining = MAX_OTHER_THREADS;
            for (Thread t : blocked) {
                if (remaining-- <= 0) break;
                appendThread(m, t, thArray.get(t), mDepth, isFirst);
                isFirst = false;
            }

            for (Thread t : regular) {
                if (remaining-- <= 0) break;
                appendThread(m, t, thArray.get(t), depth, isFirst);
                isFirst = false;
            }

            m.append("]}");

            return m.toString();
        }

        private StringBuilder getReportHeader(StringBuilder m, String type, int uepReturn) {
            long currentTimeMillis = System.currentTimeMillis();
            m.append("{\"title\":\"ANR Report\",\"ver\":\"").append(this.mVer).append("\"");
            m.append(",\"time\":").append(currentTimeMillis);
            m.append(",\"awake\":").append(ANRWatchCat.awakeSeconds());
            m.append(",\"age\":").append(ANRWatchCat.ageSeconds());

            if (this.mIsExit) {
                m.append(",\"onexit\":true");
            }

            if (this.mPaused) {
                // paused is 2 when also suspended and 1 when only paused.
                m.append(this.mSuspended ? ",\"paused\":2" : ",\"paused\":1");
            }

            if (this.mOffline) {
                m.append(",\"offline\":true");
            }

            if (uepReturn > 0) {
                m.append(",\"ue\":true");
            }

            String tags = ANRWatchCat.reportTags();
            if (!tags.isEmpty()) {
                m.append(",\"tags\":\"").append(tags).append('"');
            }

            m.append(",\"device\":\"X\"");
            m.append(",\"retry\":").append(this.mRetry);
            m.append(",\"cpu\":\"X\"");
            m.append(",\"type\":\"").append(type).append("\"");
            m.append(",\"info\":\"").append(this.mInfo == null ? "" : jsonEscape(this.mInfo)).append("\"");
            m.append(",\"callstacks\":[");
            return m;
        }

        private String getReportWithTimeout(final Thread wcThread, final String type, final int uepReturn, long timeoutMs) {
            ExecutorService exec = Executors.newSingleThreadExecutor();
            try {
                Future<String> future = exec.submit(new Callable<String>() {
                    public String call() {
                        return getReportStatic(WatcherThread.this, wcThread, type, uepReturn);
                    }
                });
                return future.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                StringBuilder m = new StringBuilder(512);
                // A '*' is appended to the type so a header-only fallback report is
                // distinguishable from a complete one.
                getReportHeader(m, type + "*", uepReturn);
                m.append("]}");
                return m.toString();
            } finally {
                exec.shutdownNow();
            }
        }

        private boolean shouldSuppressReport(Thread thread, StackTraceElement[] elements) {
            // Drops the report only when control bit 128 is set, the watcher is paused but not
            // suspended, and the thread named "main" is BLOCKED with a CallbackThread frame on
            // top.
            if ((this.mCtrl & 128) != 0 && this.mPaused && !this.mSuspended && thread.getState() == Thread.State.BLOCKED && thread.getName().equals("main") && elements != null && elements.length > 0) {
                return elements[0].getClassName().startsWith("com.tellelix.ANRWatchCat$CallbackThread");
            }
            return false;
        }

        public void logQuit(boolean isManual, int isUncaughtException) {
            // Reports the main looper's thread with a 2000 ms budget, then relaunches only with a
            // positive exit budget and isManual set. The process always ends afterwards.
            String content = this.getReportWithTimeout(this.mHandler.getLooper().getThread(), "QUIT", isUncaughtException, 2000L);
            ANRWatchCat.writeToFile(this.mPath, content);
            if (this.mExit > 0 && isManual) {
                ANRWatchCat.restartApp();
            }

            ANRWatchCat.killActivity();
        }

        public synchronized void resume() {
            this.mShouldStop = false;
        }

        public void run() {
            long loopM = 0L;
            // The initial sleep of 0 means the first probe is posted immediately.
            this.mHasStopped = false;
            Thread wcThread = Thread.currentThread();
            wcThread.setName("Watchcat");
            wcThread.setPriority(10);
            Thread tmpThread = this.mHandler.getLooper().getThread();

            int sleep = 0;
            while (!Thread.interrupted()) {
                try {
                    // An interrupt here only shortens the sleep; the exception clears the
                    // interrupt status, so the loop goes on.
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                }

                try {
                    sleep = this.mInterval;
                    CallbackThread callback = new CallbackThread();
                    this.mHandler.post(callback);

                    // Index 2 (short) applies while suspended, 1 (long) while paused, and 0
                    // otherwise.
                    long timeout = this.mTimeout[this.mSuspended ? 2 : (this.mPaused ? 1 : 0)];
                    long loopS = System.currentTimeMillis();
                    callback.await(timeout);
                    long loopE = System.currentTimeMillis();
                    // A probe that took longer than the timeout skips the next sleep, so the next
                    // probe is posted at once.
                    if (loopE - loopS > timeout) {
                        sleep = 0;
                    }

                    if (loopE - loopS > this.mTimeDiff) {
                        this.mTimeDiff = loopE - loopS;
                        // loopM still holds the end of the previous probe here, so the native side
                        // receives the start, the end, the previous end and the callback time.
                        ANRWatchCat.sendCallbackTiming(loopS, loopE, loopM, callback.time(), (long) ANRWatchCat.getFlags());
                        loopM = loopE;
                    } else {
                        loopM = loopE;
                    }

                    if (!callback.isDone()) {
                        notifyIncident(3);

                        // Control bit 8192 moves the relaunch before the report is written instead
                        // of after. Either way the process is then ended, so a timeout never
                        // returns to the loop.
                        boolean retry = (this.mCtrl & 8192) != 0;
                        if (this.mExit > 0 && retry) {
                            ANRWatchCat.restartApp();
                        }

                        String content = this.mReporters != 0 ? this.getReportWithTimeout(tmpThread, "TIMEOUT", -1, 500L) : null;
                        ANRWatchCat.writeToFile(this.mPath, content);
                        if (this.mExit > 0 && !retry) {
                            ANRWatchCat.restartApp();
                        }

                        ANRWatchCat.killActivity();
                    }

                    // A stop request takes effect only after a one-second grace wait and a recheck
                    // under the monitor that enable uses. resume() in that window cancels the
                    // stop.
                    if (this.mShouldStop) {
                        Thread.sleep(1000L);
                        synchronized (this) {
                            if (this.mShouldStop) {
                                this.mHasStopped = true;
                                break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the probe wait or the stop wait is caught inside await
                    // or here, and ends the loop only in the second case.
                    break;
                }
            }

            this.mHasStopped = true;
        }

        public void setFlags(int flags) {
            // Bit 2 means paused, 4 suspended and 8 offline. These choose the timeout index and
            // the header fields.
            this.mPaused = (flags & 2) != 0;
            this.mSuspended = (flags & 4) != 0;
            this.mOffline = (flags & 8) != 0;
        }

        public void setInfo(String info) {
            this.mInfo = info;
        }

        /**
         * Only requests the stop; run decides after its current probe and the grace wait.
         */
        public synchronized void stop() {
            this.mShouldStop = true;
        }
    }

    /**
     * Ends the process at once through exitProcess, using the configured exit mode.
     */
    public static void killActivity() {
        exitProcess();
    }
}
