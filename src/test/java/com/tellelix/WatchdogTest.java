/*
 * Checks the ANR and crash watchdog inside a Robolectric app. It covers three pieces: an early
 * watcher that StartupProvider arms from saved preferences, the in-session main-thread watcher
 * started by initAnr and enable, and the uncaught-exception handler installed by initJUE. Each
 * test points the watchdog at a JSON file under the app's files directory and polls for it with
 * waitForFile, because reports are written from another thread. The early-watcher test depends on
 * call order: it saves the config while a Unity activity exists, then clears the activity before
 * the provider starts.
 */
package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WatchdogTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Checks every 20 ms until the file exists or the deadline passes, then returns the file's
     * UTF-8 text. On timeout it returns an empty string, so the next assertion fails and prints
     * that empty report as its message.
     */
    private static String waitForFile(File f, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!f.exists() && System.currentTimeMillis() < end) Thread.sleep(20);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    @Test
    public void providerArmsEarlyWatcherOnceAndHooksLifecycle() throws Exception {
        File log = new File(ctx.getFilesDir(), "early.json");
        UnityPlayer.currentActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // C# saves the config during a session; it arms the watcher of the next launch only
        ANRWatchCat.saveEarlyConfig(true, 0, 0, 0.2f, 0.1f, log.getPath(), "1.0", 0, 0, 0, 0);
        // The activity is cleared before the provider runs, as on a cold launch where Unity has no
        // activity yet.
        UnityPlayer.currentActivity = null;
        Robolectric.setupContentProvider(StartupProvider.class, "com.velsavio.drone1.startup");
        assertTrue(ANRWatchCat.isEarlyWatcherActive());
        // getBoolean defaults to true here, so this passes only if "en" was stored as false once
        // the provider armed the watcher.
        assertFalse(ctx.getSharedPreferences("anr_prefs", 0).getBoolean("en", true));
        // the test holds the main thread, so the watcher sees a hang and writes its report
        String report = waitForFile(log, 5000);
        // The report must name the "main" thread, the one the test keeps busy while waiting.
        assertTrue(report, report.contains("\"main\""));
        // The int "ec" must read 1 after this single report; the default of 0 would mean nothing
        // was stored.
        assertEquals(1, ctx.getSharedPreferences("anr_prefs", 0).getInt("ec", 0));

        // the registered lifecycle hook marks the first activity
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals('v', ANRWatchCat.getPhase());

        // with no Unity activity, a relaunch goes through the early watcher's app context
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        UnityPlayer.currentActivity = null;
        ANRWatchCat.restartApp();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void watchdogReportsStalledMainThread() throws Exception {
        File log = new File(ctx.getFilesDir(), "anr.json");
        Robolectric.buildActivity(MainActivity.class).setup(); // C# runs inside the started engine
        ANRWatchCat.initAnr(0.3f, 0f, 0f, 0.1f, 1, 10, 0, 0, 0, log.getPath(), "2.0");
        ANRWatchCat.enable(1);
        try {
            // the main looper is not idled here: the watcher's probe stays unanswered
            String report = waitForFile(log, 5000);
            assertTrue(report, report.contains("\"ver\":\"2.0\""));
            assertTrue(report, report.contains("TIMEOUT"));
        } finally {
            // Disabling in finally stops the watcher even when an assertion fails, so it does not
            // keep probing during later tests.
            ANRWatchCat.disable();
        }
    }

    @Test
    public void javaCrashHandlerWritesReport() throws Exception {
        File log = new File(ctx.getFilesDir(), "jue.json");
        // The current default handler is saved and put back in finally, because initJUE replaces
        // it and the replacement would otherwise stay for later tests in the same JVM.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ANRWatchCat.initJUE(1, 10, 0, 0, 0, log.getPath(), "3.0");
        try {
            Thread t = new Thread(() -> { throw new IllegalStateException("say \"hi\"\nnext"); }, "Worker");
            t.start();
            t.join();
            String report = waitForFile(log, 2000);
            assertTrue(report, report.startsWith("{\"title\":\"JException Report\",\"ver\":\"3.0\""));
            assertTrue(report, report.contains("\"type\":\"java.lang.IllegalStateException\""));
            // The thrown message contains a double quote and a newline; the report shows them as a
            // backtick and a vertical bar, giving say `hi`|next.
            assertTrue(report, report.contains("\"msg\":\"say `hi`|next\""));
            assertTrue(report, report.contains("\"name\":\"Worker\""));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
