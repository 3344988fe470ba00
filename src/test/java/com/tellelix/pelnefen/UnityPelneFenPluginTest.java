/*
 * Checks how UnityPelneFenPlugin and PelneFenResultListener report age-signal requests to Unity.
 * Each report lands in UnityPlayer.messages as a target object, a method and a JSON payload.
 * lastMessage idles the main looper first so posted sends run, then returns the newest message or
 * null.
 */
package com.tellelix.pelnefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tellelix.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pelnefen.PelneFenResultListener;

@RunWith(RobolectricTestRunner.class)
public class UnityPelneFenPluginTest {
    private static String[] lastMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void requestAgeSignalsSendsFailurePayloadToUnity() {
        Activity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.messages.clear();
        UnityPelneFenPlugin.requestAgeSignals(act, "AgeSignals", "OnAgeSignals");
        // Here the request fails with UnsupportedOperationException, so the payload has success
        // false and -1 in every number field.
        assertArrayEquals(new String[]{"AgeSignals", "OnAgeSignals", "{\"success\":false,\"userStatusCode\":-1,"
                + "\"ageLower\":-1,\"ageUpper\":-1,\"error\":\"UnsupportedOperationException\","
                + "\"errorDetail\":\"Not yet implemented.\"}"}, lastMessage());
        // Exactly one message: only the failure was reported, and no success followed it.
        assertEquals(1, UnityPlayer.messages.size()); // the success listener is not called
    }

    @Test
    public void startFailureAndResultsAreReportedByTheirRules() {
        UnityPlayer.messages.clear();
        // A null activity makes the start throw NullPointerException, which comes back as a
        // failure payload.
        UnityPelneFenPlugin.requestAgeSignals(null, "A", "M"); // failing to start is reported, not thrown
        assertTrue(lastMessage()[2].contains("\"error\":\"NullPointerException\""));
        PelneFenResultListener listener = new PelneFenResultListener("A", "M");
        // A non-null result sends nothing, so the count stays at 1.
        listener.onSuccess(new Object()); // a non-null result sends nothing
        assertEquals(1, UnityPlayer.messages.size());
        listener.onSuccess(null);
        // A null result is reported as serialization_error.
        assertTrue(lastMessage()[2].contains("\"error\":\"serialization_error\""));
        listener.onFailure(new IllegalStateException());
        // An exception without a message gives an empty errorDetail.
        assertTrue(lastMessage()[2].endsWith("\"error\":\"IllegalStateException\",\"errorDetail\":\"\"}"));
    }
}
