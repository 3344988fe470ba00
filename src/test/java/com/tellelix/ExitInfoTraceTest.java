/*
 * Robolectric tests for ExitInfoTrace. Fake application exit records, each with optional trace
 * text, are added to the shadow ActivityManager. The tests then check that getReport turns the
 * newest ANR after a given time into one JSON report, and that buildCallstacks turns a trace into
 * a JSON thread list. They pin exact strings, so key order, escaping and thread order are all part
 * of what is checked.
 */
package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ExitInfoTraceTest {
    /**
     * One trace holding a Signal Catcher thread, a thread name with inner quotes, main with Java
     * and native frames, UnityMain, and a second worker, so the tests can see which threads and
     * frames survive.
     */
    static final String TRACE = "----- pid 4242 at 2026-12-16 -----\n"
            + "\"Signal Catcher\" daemon prio=10 tid=6 Runnable\n"
            + "  native: #00 pc 0001 /apex/lib64/libart.so (art::DumpAll+12)\n\n"
            + "\"Worker \"1\"\" prio=5 tid=21 Blocked\n"
            + "  at a.b.c(d.java:1)\n\n"
            + "\"main\" prio=5 tid=1 Blocked\n"
            + "  at com.game.Foo.bar(Foo.java:12)\n"
            + "  at java.lang.Object.wait(Native method)\n"
            + "  native: #00 pc 000123 /system/lib64/libc.so (read+8)\n"
            + "  native: #01 pc 000456 /data/app/lib/libunity.so (BuildId: ab12)\n\n"
            + "\"UnityMain\" prio=5 tid=20 Native\n"
            + "  at com.unity3d.player.UnityPlayer.nativeRender(Native method)\n\n"
            + "\"Worker2\" prio=5 tid=22 Blocked\n"
            + "  at a.b.e(d.java:2)\n";

    /**
     * Records an exit under this app's own process name; a null trace leaves the record without a
     * trace stream.
     */
    private static void addExit(int reason, long ts, String desc, String trace) {
        Context ctx = RuntimeEnvironment.getApplication();
        ApplicationExitInfoBuilder b = ApplicationExitInfoBuilder.newBuilder().setReason(reason)
                .setTimestamp(ts).setDescription(desc).setProcessName(ctx.getPackageName());
        if (trace != null) b.setTraceInputStream(new ByteArrayInputStream(trace.getBytes()));
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).addApplicationExitInfo(b.build());
    }

    @Test
    public void getReportTurnsNewestAnrIntoJson() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Added out of time order: an ANR before the 100 s cut-off, a newer crash, and the ANR
        // that should be reported.
        addExit(ApplicationExitInfo.REASON_ANR, 50_000, "old", TRACE);
        addExit(ApplicationExitInfo.REASON_CRASH, 300_000, "crash", TRACE);
        addExit(ApplicationExitInfo.REASON_ANR, 200_000,
                "user request after error: Input dispatching timed out (Waiting to send key)", TRACE);
        // as C#: after the last reported ANR (100 s), 3 threads, 2 frames; previous ANR at 75 s
        String r = ExitInfoTrace.getReport(100_000, 3, 2, 7, "1.2", 75_000, 42);
        // The ANR at 200 s wins over the crash at 300 s and the ANR at 50 s. Age is (200000 −
        // 75000) / 1000 = 125, and msg is the description cut down to its core. Only three threads
        // appear: Signal Catcher and Worker2 are left out, and the inner quotes of Worker "1"
        // become backticks. Main keeps only its first two frames.
        assertEquals("{\"title\":\"ANR Report\",\"ver\":\"1.2\",\"time\":200000,\"age\":125,\"awake\":42,"
                + "\"device\":\"X\",\"retry\":7,\"cpu\":\"X\",\"type\":\"EXITINFO\",\"info\":\"\","
                + "\"msg\":\"Input dispatching timed out\",\"callstacks\":["
                + "{\"name\":\"main\",\"state\":\"BLOCKED\",\"callstack\":[{\"func\":\"com.game.Foo.bar [Foo.java:12]\"},"
                + "{\"func\":\"java.lang.Object.wait [native]\"}]},"
                + "{\"name\":\"UnityMain\",\"state\":\"NATIVE\",\"callstack\":[{\"func\":\"com.unity3d.player.UnityPlayer.nativeRender [native]\"}]},"
                + "{\"name\":\"Worker `1`\",\"state\":\"BLOCKED\",\"callstack\":[{\"func\":\"a.b.c [d.java:1]\"}]}]}", r);
        // nothing newer than the one reported
        assertNull(ExitInfoTrace.getReport(200_000, 3, 2, 7, "1.2", 0, 0));
    }

    @Test
    public void reportWithoutTraceAndPreviousAnrLaterHasNoAgeAndNoCallstacks() {
        Robolectric.buildActivity(MainActivity.class).setup();
        addExit(ApplicationExitInfo.REASON_ANR, 200_000, "{broadcast}", null);
        // Without a trace, callstacks is an empty array. Because the previous ANR at 300 s comes
        // after this one, age and awake are left out. The braced description gives no msg key,
        // while retry 0 is still written.
        assertEquals("{\"title\":\"ANR Report\",\"ver\":\"v\",\"time\":200000,\"device\":\"X\",\"retry\":0,"
                + "\"cpu\":\"X\",\"type\":\"EXITINFO\",\"info\":\"\",\"callstacks\":[]}",
                ExitInfoTrace.getReport(0, 3, 2, 0, "v", 300_000, 5));
    }

    /**
     * Native frames become symbol plus library and pc, as in read+8 [libc.so pc 000123], or
     * library plus pc when no symbol follows, as for libunity.so. Main's frames keep their trace
     * order.
     */
    @Test
    public void buildCallstacksNormalisesFramesAndKeepsMainAndUnityMain() {
        // depth 0 means 64 frames; main and UnityMain come even with a thread count of 0
        assertEquals("[{\"name\":\"main\",\"state\":\"BLOCKED\",\"callstack\":[{\"func\":\"com.game.Foo.bar [Foo.java:12]\"},"
                + "{\"func\":\"java.lang.Object.wait [native]\"},{\"func\":\"read+8 [libc.so pc 000123]\"},"
                + "{\"func\":\"libunity.so [pc 000456]\"}]},"
                + "{\"name\":\"UnityMain\",\"state\":\"NATIVE\",\"callstack\":[{\"func\":\"com.unity3d.player.UnityPlayer.nativeRender [native]\"}]}]",
                ExitInfoTrace.buildCallstacks(new StringReader(TRACE), 0, 0));
        // An empty trace gives null, unlike an exit record with no trace, whose report carries an
        // empty array.
        assertNull(ExitInfoTrace.buildCallstacks(new StringReader(""), 3, 8));
    }
}
