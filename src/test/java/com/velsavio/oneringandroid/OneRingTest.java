/*
 * Tests, under Robolectric, how PrivacyHelper reads IAB TCF consent values from the default shared
 * preferences and how CoroutineScopeHandler runs a block on the scope picked by each ScheduleType.
 * The first test checks the empty defaults, then writes consent strings through store and reads
 * back the consent mode, the TC string and the vendor and additional consent bits. The second test
 * schedules one block per type, waits for the worker threads, and only then drains the main looper
 * so the MAIN block runs last.
 */
package com.velsavio.oneringandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velsavio.oneringandroid.concurrency.scheduler.CoroutineScopeHandler;
import com.velsavio.oneringandroid.concurrency.scheduler.ScheduleType;
import com.velsavio.oneringandroid.privacy.GoogleConsentMode;
import com.velsavio.oneringandroid.privacy.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class OneRingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PrivacyHelper privacy = PrivacyHelper.INSTANCE;

    /**
     * Only the three consent strings change between calls, while the TC string key is always set
     * to the same value; apply() updates the in-memory preferences at once, so the reads that
     * follow see the new values.
     */
    private void store(String purposes, String vendors, String additional) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("IABTCF_TCString", "CQ-tc")
                .putString("IABTCF_PurposeConsents", purposes).putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_AddtlConsent", additional).apply();
    }

    @Test
    public void readsTcfValuesAsAConsentFormStoredThem() {
        // Nothing has been stored yet, so the TC string reads as empty and every flag of the
        // consent mode is false.
        assertEquals("", privacy.getTCFConsentString(ctx));
        assertEquals(new GoogleConsentMode(false, false, false, false), privacy.getGoogleConsentMode(ctx));

        // purpose 2 refused: no ad user data; Google (vendor 755) consented
        String google = "0".repeat(754) + "1";
        store("1011111111", google, "2~89.2526~dv.1");
        assertEquals(new GoogleConsentMode(true, true, false, true), privacy.getGoogleConsentMode(ctx));
        assertEquals("CQ-tc", privacy.getTCFConsentString(ctx));
        // Vendor ids count from 1 along the string, so id 755 reads the last character, a '1', and
        // id 754 reads the '0' just before it.
        assertTrue(privacy.getVendorConsentStatus(755, ctx));
        assertFalse(privacy.getVendorConsentStatus(754, ctx));
        // Id 2526 is listed before the "~dv." section, while id 1 appears only after it.
        assertTrue(privacy.getAdditionalConsentStatus(2526, ctx));
        assertFalse(privacy.getAdditionalConsentStatus(1, ctx)); // only disclosed

        // all purposes but no Google vendor consent: the default mode; malformed additional consent
        store("11111111111", google.replace('1', '0'), "89.2526");
        // All eleven purposes are granted, but every vendor bit is '0', so vendor 755 is refused
        // and the mode falls back to all false.
        assertEquals(new GoogleConsentMode(false, false, false, false), privacy.getGoogleConsentMode(ctx));
        // Without the leading "2~" the string is not read as a list, so even the listed id 89
        // reports no consent.
        assertFalse(privacy.getAdditionalConsentStatus(89, ctx));
    }

    @Test
    public void scheduleRunsOnTheChosenScope() throws Exception {
        List<String> ran = new ArrayList<>();
        for (ScheduleType type : ScheduleType.values()) {
            // The block is a two-argument function returning Unit.INSTANCE, which is how a Kotlin
            // block with a scope and a continuation is written from Java.
            CoroutineScopeHandler.INSTANCE.schedule(type, (scope, continuation) -> {
                // The DEFAULT and IO blocks can add at the same time from different threads, hence
                // the lock; each entry records whether it ran on the main looper.
                synchronized (ran) { ran.add(type + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker")); }
                return Unit.INSTANCE;
            });
        }
        // Polls every 10 ms for up to 1000 rounds, about ten seconds, until both worker entries
        // arrive; the MAIN block stays queued because the main looper runs only when idled.
        for (int i = 0; i < 1000 && ran.size() < 2; i++) Thread.sleep(10);
        // The two workers can finish in either order, so the list is sorted before it is compared.
        synchronized (ran) { assertEquals(List.of("DEFAULT worker", "IO worker"), ran.stream().sorted().toList()); }
        shadowOf(Looper.getMainLooper()).idle(); // MAIN waits for the main looper
        // After the idle the MAIN entry is appended behind the two worker entries, at index 2.
        assertEquals("MAIN main", ran.get(2));
    }
}
