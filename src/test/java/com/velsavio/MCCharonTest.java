/*
 * Tests that MCCharon.Init hands Unity's current activity to Velsavio, and that
 * Velsavio.queueEvent runs work on the Android UI thread but drops it while there is no
 * facilitator or activity. Before each test, Statics clears the static activity and facilitator,
 * and the Unity activity is set to null, so every test starts as a fresh process.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tellelix.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class MCCharonTest {
    @Before
    public void newProcess() throws Exception {
        Statics.set(MCCharon.class, "currentActivity", null);
        Statics.set(Velsavio.class, "facilitator", null);
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void initGivesVelsavioTheUnityActivityAndItsUiThread() throws Exception {
        Activity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        MCCharon.Init(); // as C# calls it
        assertSame(act, Velsavio.getActivity());
        List<String> ran = new ArrayList<>();
        // The event is queued from a non-UI thread and records which thread ran it; that must be
        // the main looper's thread, reached after idling.
        Thread game = new Thread(() -> Velsavio.queueEvent(ThreadingContext.Main, () ->
                ran.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "ui" : "other")));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ui"), ran);
    }

    @Test
    public void withoutActivityEventsDropAndTheActivityIsFetchedLater() {
        List<String> ran = new ArrayList<>();
        // Before Init there is no facilitator, so this event is dropped and never runs.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, () -> ran.add("no facilitator"));
        assertNull(Velsavio.getActivity());
        MCCharon.Init(); // before Unity has an activity
        Velsavio.queueEvent(ThreadingContext.AndroidUi, () -> ran.add("no activity"));
        assertNull(Velsavio.getActivity());
        // Init ran before this activity existed, yet getActivity still finds it once Unity has it.
        Activity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(act, Velsavio.getActivity());
        Velsavio.queueEvent(ThreadingContext.AndroidUi, () -> ran.add("ran"));
        // Only the event queued after the activity exists ran, and it ran before any idle, on the
        // test's main thread.
        assertEquals(List.of("ran"), ran);
    }
}
