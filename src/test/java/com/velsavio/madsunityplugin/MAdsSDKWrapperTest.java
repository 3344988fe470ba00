/*
 * Calls MAdsSDKWrapper the way the game's C# does, with a Proxy in place of the initialisation
 * callback, against a local AdsBackend whose recorded requests the tests inspect. setUp starts the
 * backend, points "onering.http.base" at it, clears the static SDK state and deletes the cached
 * config for "max-app-key", so each initialise must reach the server. Tests cover the config
 * request body, an empty key, an unknown key that is asked for again, a server that goes down and
 * up, config cache use and sampled metrics. The static until and initialize helpers are also used
 * by the AdMob and AppLovin test classes.
 */
package com.velsavio.madsunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tellelix.MainActivity;
import com.velsavio.madsandroidsdk.events.helper.DatadogEventBuilder;
import com.velsavio.madsandroidsdk.events.reporter.EventReporter;
import com.velsavio.madsandroidsdk.mediation.MediationState;

import adsbackend.AdsBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The ads SDK as the game's C# drives it, against the local ads back end. */
@RunWith(RobolectricTestRunner.class)
public class MAdsSDKWrapperTest {
    static final String COMPLETED = "completed";

    /** Plays the C# proxy of MAdsSDKInitialisationCallback. */
    public static class Proxy implements MAdsSDKInitialisationCallback {
        /**
         * Public so a test can peek at outcomes without draining them; the callbacks and next lock
         * the list, so it can be filled from threads other than the test's.
         */
        public final List<String> calls = new ArrayList<>();

        public void onInitialisationCompleted() { synchronized (calls) { calls.add("completed"); } }
        public void onInitialisationFailed(String reason) { synchronized (calls) { calls.add("failed " + reason); } }

        /** Runs main-looper work until the outcome arrives, or null after the given time. */
        public String next(long millis) {
            until(() -> { synchronized (calls) { return !calls.isEmpty(); } }, millis);
            // Removes and returns the oldest outcome, so repeated calls read outcomes in order;
            // null when none arrived in time.
            synchronized (calls) { return calls.isEmpty() ? null : calls.remove(0); }
        }
    }

    AdsBackend backend;
    int port;
    Activity activity;

    /**
     * Idles the main looper before each check so callbacks posted there can run, then parks 10 ms;
     * returns true as soon as the condition holds, false at the deadline, and with millis of zero
     * or less it never checks at all.
     */
    public static boolean until(BooleanSupplier done, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            LockSupport.parkNanos(10_000_000);
        }
        return false;
    }

    public static Proxy initialize(String appKey, boolean testMode) {
        Proxy proxy = new Proxy();
        // Only appKey and testMode vary; "ad-id-1" is later expected as the advertisingId in the
        // config request and the network history.
        MAdsSDKWrapper.initialize(proxy, appKey, 2, false, 0, null, null, true, testMode, "ad-id-1", "android-1", null);
        return proxy;
    }

    @Before
    public void setUp() throws Exception {
        backend = new AdsBackend();
        // The port is kept so a test can restart the backend at the same address after stopping
        // it.
        port = backend.start(0);
        System.setProperty("onering.http.base", "http://127.0.0.1:" + port);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Process-wide SDK state, fresh for each test as at process start.
        MediationState.manager = null;
        MediationState.initializing = false;
        MediationState.userId = null;
        EventReporter.apiKey = null;
        DatadogEventBuilder.cachedHeader = null;
        // Without this, a cached config from an earlier test could let init finish without asking
        // the server.
        activity.deleteFile("mads_configmax-app-key");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void initialisationLoadsConfigThenStartsItsMediation() {
        // Both are set before initialise so they appear in the config request body.
        MAdsSDKWrapper.setUserId("player-7");
        MAdsSDKWrapper.setGDPRDataProtection(true);
        assertEquals(COMPLETED, initialize("max-app-key", false).next(5000));
        assertTrue(MAdsSDKWrapper.isInitialized());
        assertEquals("AppLovin", MAdsSDKWrapper.getMediationName());
        // The first recorded request to that path; its text starts with the HTTP method.
        String request = backend.requests("/configs/max-app-key/latest/config-v1.json").get(0);
        assertTrue(request, request.startsWith("POST "));
        assertTrue(request, request.contains("\"userId\":\"player-7\"") && request.contains("\"userConsent\":true")
                && request.contains("\"advertisingId\":\"ad-id-1\"") && request.contains("\"connectionType\""));
    }

    @Test
    public void emptyAppKeyFails() {
        assertEquals("failed InvalidAppKey: The MAds AppKey has no value", initialize("", false).next(5000));
        // An empty key fails at once with this reason and sends no config request.
        assertTrue(backend.requests("/configs/").isEmpty());
    }

    @Test
    public void unknownAppKeyIsAskedAgainWithoutAnswer() {
        Proxy proxy = initialize("no-such-key", false);
        // At least three requests within 5 s show that the key is asked for again and again.
        assertTrue(until(() -> backend.requests("/configs/no-such-key/").size() >= 3, 5000));
        // Neither a completed nor a failed outcome is reported while the key stays unknown.
        assertNull(proxy.calls.isEmpty() ? null : proxy.calls.get(0));
    }

    @Test
    public void serverDownThenUpRetriesThenCacheServesOffline() throws Exception {
        backend.stop();
        Proxy proxy = initialize("max-app-key", false);
        // While the server is down, 1.5 s pass with no outcome at all.
        assertNull(proxy.next(1500));
        backend.start(port);
        // After the restart on the same port, a retry completes within 8 s.
        assertEquals(COMPLETED, proxy.next(8000));
        // The stopped backend records nothing, so exactly one config request means the first retry
        // after the restart succeeded.
        assertEquals(1, backend.requests("/configs/max-app-key/").size());

        backend.stop();
        MediationState.manager = null;
        // With the server down again and the manager reset, init still completes, served from the
        // config cached by the previous success.
        assertEquals(COMPLETED, initialize("max-app-key", false).next(5000));
        // Restarted so tearDown stops a running backend.
        backend.start(port);
    }

    @Test
    public void metricsReachServerSampledByConfigRate() throws Exception {
        // A config cache that does not parse must produce a cache-parse-failure metric while init
        // still completes from the server.
        try (FileOutputStream cache = activity.openFileOutput("mads_configmax-app-key", 0)) {
            cache.write("not json".getBytes());
        }
        assertEquals(COMPLETED, initialize("max-app-key", false).next(5000));
        assertTrue(until(() -> metrics().contains(".tech_init") && metrics().contains(".config_response_time"), 3000));
        String metrics = metrics();
        assertTrue(metrics, metrics.contains(".config_parse_cache_fail") && metrics.contains(".config_response_success")
                && metrics.contains("{\"tagName\":\"appkey\",\"tagVal\":\"max-app-key\"}") && metrics.contains("\"type\":\"counter\""));
        // The network history is sent once and carries the advertising ID passed to initialise.
        assertTrue(until(() -> backend.requests("/v1/network/history").size() == 1, 3000));
        assertTrue(backend.requests("/v1/network/history").get(0).contains("\"advertisingId\":\"ad-id-1\""));

        // Clears the recorded requests so the second key's checks see only new ones.
        backend.requests.clear();
        MediationState.manager = null;
        assertEquals(COMPLETED, initialize("unsampled-app-key", false).next(5000));
        // A condition that never holds just runs the main looper for 500 ms.
        until(() -> false, 500);
        // The second key is expected to send no config_response metrics and no network history.
        assertFalse(metrics(), metrics().contains(".config_response"));
        assertTrue(backend.requests("/v1/network/history").isEmpty());
    }

    private String metrics() {
        // Joins the bodies of every recorded /client_metrics request with newlines so checks can
        // search them all at once.
        return String.join("\n", backend.requests("/client_metrics"));
    }
}
