/*
 * Exercises BaconWrapper's consent calls through a Proxy that records each UnityConsentCallback
 * call as a line of text, the way the game's C# side would receive them. The SDK answers from an
 * IO thread, so Proxy.next and click poll while idling the main looper. Assertions compare whole
 * lines built from the two ints, the consent map and the TC string. Each test starts with
 * ApiCallGate and every ApiType flag reset and the test-device settings emptied. The ump.region
 * and ump.offline system properties choose the region and whether the consent service can be
 * reached, and both are cleared after each test.
 */
package com.velsavio.bacon.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tellelix.MainActivity;
import com.velsavio.baconandroidsdk.internal.api.ApiCallGate;
import com.velsavio.baconandroidsdk.internal.api.ApiType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class BaconWrapperTest {
    /**
     * Consent maps as Map.toString prints them, with all four entries at 0 (NONE) or all at 1
     * (ALL).
     */
    static final String NONE = "{analyticsStorage=0, adStorage=0, adUserData=0, adPersonalization=0}";
    static final String ALL = "{analyticsStorage=1, adStorage=1, adUserData=1, adPersonalization=1}";

    /** Plays the game's C# proxy implementing UnityConsentCallback: records each call as text. */
    public static class Proxy implements UnityConsentCallback {
        public final List<String> calls = new ArrayList<>();

        private void add(String call, Object... args) {
            StringBuilder s = new StringBuilder(call);
            for (Object a : args) s.append(' ').append(a);
            // Callbacks arrive on SDK threads, so the list is locked both here and in next.
            synchronized (calls) { calls.add(s.toString()); }
        }

        public void onSetupSuccess(int u, int r, Map<String, Integer> m, String tcf) { add("setup", u, r, m, tcf); }
        public void onSetupFailure(int code, String message) { add("setupFailure", code, message); }
        public void onConsentDataSuccess(int u, int r, Map<String, Integer> m, String tcf) { add("data", u, r, m, tcf); }
        public void onConsentDataFailure(int code, String message) { add("dataFailure", code, message); }
        public void onManageConsentFormSuccess(int u, int r, Map<String, Integer> m, String tcf) { add("manage", u, r, m, tcf); }
        public void onManageConsentFormFailure(int u, int r, Map<String, Integer> m, String tcf, int code, String message) { add("manageFailure", u, r, m, tcf, code, message); }
        public void onRequestConsentFormIfRequiredSuccess(int u, int r, Map<String, Integer> m, String tcf) { add("request", u, r, m, tcf); }
        public void onRequestConsentFormIfRequiredFailure(int u, int r, Map<String, Integer> m, String tcf, int code, String message) { add("requestFailure", u, r, m, tcf, code, message); }

        /** Runs main-looper work until the next call arrives (the SDK works on an IO thread). */
        public String next() {
            // Up to 500 rounds of idling and then a 10 ms park, about five seconds before giving
            // up.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (calls) { if (!calls.isEmpty()) return calls.remove(0); }
                LockSupport.parkNanos(10_000_000);
            }
            throw new AssertionError("no callback");
        }
    }

    private MainActivity activity;
    private final Proxy cb = new Proxy();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SDK's state lives in objects that outlast one test: start each test as a fresh launch.
        java.lang.reflect.Field done = ApiCallGate.class.getDeclaredField("setupCompleted");
        done.setAccessible(true);
        done.setBoolean(null, false);
        // Clears each API's running flag, so no call from an earlier test looks still in progress
        // and causes a new setup to be dropped.
        for (ApiType t : ApiType.values()) t.setRunning(false);
        BaconWrapper.setTestDeviceGeography(activity, 0);
        BaconWrapper.setTestDeviceAdvertisingIdentifiers(activity, new String[0]);
    }

    @After
    public void clearSetting() {
        System.clearProperty("ump.region");
        System.clearProperty("ump.offline");
    }

    /** Waits for the consent form the SDK opens from its IO thread, then clicks its button as the user. */
    public static void click(Dialog before, int button) {
        // Waits up to 300 rounds of 10 ms for a dialog newer than before, then clicks the given
        // button. Passing null waits for the first dialog ever shown.
        for (int n = 0; n < 300 && ShadowDialog.getLatestDialog() == before; n++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void setupReportsStoredConsentOrTheUpdateFailure() throws Exception {
        // a previous launch answered the form with Accept
        System.setProperty("ump.region", "EEA");
        // The int 3 stored under status comes back as the first number of the setup result.
        activity.getSharedPreferences("ump_stand_in", 0).edit().putInt("status", 3).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", "11111111111")
                .putString("IABTCF_VendorConsents", "0".repeat(754) + "1")
                .putString("IABTCF_TCString", "CQ-stored").apply();
        // With these stored strings, setup shows no form and reports every map entry as 1,
        // together with the stored TC string.
        BaconWrapper.setup(activity, false, cb);
        assertEquals("setup 3 2 " + ALL + " CQ-stored", cb.next());

        System.setProperty("ump.offline", "true");
        BaconWrapper.setup(activity, false, cb);
        String failure = cb.next();
        // When offline, the message starts with a newline and the Bacon SDK error (code 0) and
        // ends with the Google UMP SDK error (code 2).
        assertTrue(failure, failure.startsWith("setupFailure 0 \nBacon SDK: [errCode: 0, msg: Unable to initialize Bacon SDK"));
        assertTrue(failure, failure.endsWith("Google UMP SDK: [errCode: 2, msg: Error making request: the consent service is unreachable.]"));
    }

    @Test
    public void consentDataNeedsSetup() throws Exception {
        BaconWrapper.consentData(activity, cb);
        // consentData before any setup fails with code 3 and this integration-error text.
        assertEquals("dataFailure 3 Integration error: Unable call Bacon API, setup method not called first to initialize SDK.", cb.next());
        BaconWrapper.setup(activity, false, cb);
        // Outside the EEA, setup gives 1 1, all zeros and an empty TC string, which shows as the
        // trailing space.
        assertEquals("setup 1 1 " + NONE + " ", cb.next());
        BaconWrapper.consentData(activity, cb);
        assertEquals("data 1 1 " + NONE + " ", cb.next());
    }

    @Test
    public void gateHoldsUntilSetupHasSucceeded() throws Exception {
        System.setProperty("ump.offline", "true");
        BaconWrapper.setup(activity, false, cb);
        assertTrue(cb.next().startsWith("setupFailure 0"));
        BaconWrapper.consentData(activity, cb);
        // A failed setup leaves the gate closed, so consentData still fails with code 3.
        assertTrue(cb.next().startsWith("dataFailure 3"));

        // a second setup while the first runs is dropped; the result goes to the newest listener
        System.clearProperty("ump.offline");
        Proxy first = new Proxy();
        BaconWrapper.setup(activity, false, first);
        BaconWrapper.setup(activity, false, cb);
        assertEquals("setup 1 1 " + NONE + " ", cb.next());
        // The pause gives a late second result time to arrive; none does for either proxy.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), cb.calls);
        assertEquals(List.of(), first.calls);
    }

    @Test
    public void consentFormShowsOnlyWhenRequiredAndAcceptGivesConsent() throws Exception {
        BaconWrapper.setup(activity, false, cb);
        cb.next();
        BaconWrapper.requestConsentFormIfRequired(activity, cb);
        // Outside the EEA no form is required, so the request succeeds and no dialog is ever
        // created.
        assertEquals("request 1 1 " + NONE + " ", cb.next());
        assertNull(ShadowDialog.getLatestDialog());

        System.setProperty("ump.region", "EEA");
        BaconWrapper.setup(activity, false, cb);
        assertEquals("setup 2 2 " + NONE + " ", cb.next());
        BaconWrapper.requestConsentFormIfRequired(activity, cb);
        // Accept is the positive button; the result then has every entry at 1 and a TC string
        // starting with C.
        click(null, Dialog.BUTTON_POSITIVE);
        String accepted = cb.next();
        assertTrue(accepted, accepted.startsWith("request 3 2 " + ALL + " C"));
    }

    @Test
    public void manageConsentFormLetsTheUserChange() throws Exception {
        BaconWrapper.setup(activity, false, cb);
        cb.next();
        BaconWrapper.manageConsentForm(activity, cb);
        // Outside the EEA there is nothing to manage, so the failure repeats the current values,
        // an empty TC string and code 1.
        assertTrue(cb.next().startsWith("manageFailure 1 1 " + NONE + "  1 \nBacon SDK: [errCode: 1"));

        System.setProperty("ump.region", "EEA");
        BaconWrapper.setup(activity, false, cb);
        cb.next();
        BaconWrapper.manageConsentForm(activity, cb); // no form closed yet this session: full form
        // Declining leaves every map entry at 0 but still produces a TC string.
        click(null, Dialog.BUTTON_NEGATIVE);
        assertTrue(cb.next().startsWith("manage 4 2 " + NONE + " C"));
        BaconWrapper.manageConsentForm(activity, cb); // then the privacy options form
        // Passing the current dialog makes click wait for the new privacy-options dialog instead
        // of clicking the old one.
        click(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(cb.next().startsWith("manage 3 2 " + ALL + " C"));
    }

    @Test
    public void testDeviceSettingsChangeTheNextSetup() throws Exception {
        BaconWrapper.setTestDeviceGeography(activity, 1); // EEA, but this device is no test device yet
        BaconWrapper.setup(activity, false, cb);
        assertEquals("setup 1 1 " + NONE + " ", cb.next());
        // Takes the quoted word from the first UserMessagingPlatform log line and uses it as this
        // device's hashed id.
        String hashedId = ShadowLog.getLogsForTag("UserMessagingPlatform").get(0).msg.replaceAll(".*\\(\"(\\w+)\"\\).*", "$1");
        // The id is listed twice; once it is registered, the EEA geography set earlier takes
        // effect on the next setup.
        BaconWrapper.setTestDeviceAdvertisingIdentifiers(activity, new String[]{hashedId, hashedId});
        BaconWrapper.setup(activity, false, cb);
        assertEquals("setup 2 2 " + NONE + " ", cb.next());
    }
}
