/*
 * Tests CustomTabsHelper, which binds to a Custom Tabs browser service, warms it up, opens a
 * session, passes URL hints and launches tabs from an activity. The first test installs a package
 * named com.android.chrome and binds a Binder that records each service call, so warmup,
 * newSession and mayLaunchUrl can be checked in order. The second test has no provider and checks
 * that the tab still opens, after its delay and without a session. The helper is used only through
 * static calls, so unbind runs before each test and at the end to keep one test's connection out
 * of the next.
 */
package com.tellelix.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import com.tellelix.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsHelperTest {
    static final String URL = "http://127.0.0.1/news";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity act;

    @Before
    public void startUnity() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomTabsHelper.unbind(act); // a new process holds no connection
    }

    /**
     * Runs pending main-looper work so any posted launch happens, then returns the next started
     * activity, or null if none.
     */
    private Intent launched() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void warmedUpChromeGetsHintAndSessionTab() throws Exception {
        // Chrome is installed, and its Custom Tabs service records what it is asked
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        List<String> calls = new ArrayList<>();
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return this object, so the helper's calls on
        // the binder reach these overrides in the same process.
        binder.attachInterface(new ICustomTabsService.Default() {
            @Override public boolean warmup(long flags) { calls.add("warmup"); return true; }
            @Override public boolean newSession(ICustomTabsCallback cb) { calls.add("session"); return true; }
            @Override public boolean mayLaunchUrl(ICustomTabsCallback cb, Uri url, Bundle b, List<Bundle> o) {
                calls.add("may " + url); return true;
            }
        }, ICustomTabsService.DESCRIPTOR);
        // Any bindService to this component receives the recording binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.chrome", "Tabs"), binder);

        CustomTabsHelper.warmup(act);
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // The comment above says this work runs on the helper's thread, so waiting for this task
        // means warmup and newSession have finished before mayLaunchUrl is called.
        CustomTabsHelper.getExecutor().execute(done::countDown); // warmup and session run on the helper's thread
        done.await(10, TimeUnit.SECONDS);
        // The bind intent is recorded as a started service; its package shows the helper chose
        // Chrome.
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedService().getPackage());
        CustomTabsHelper.mayLaunchUrl(URL);
        CustomTabsHelper.launchUrl(act, URL, 0);
        Intent tab = launched();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(URL, tab.getDataString());
        // The session binder extra is present only because the tab was built on the warmed
        // session; the title-visibility and URL-bar-hiding extras are checked alongside it.
        assertNotNull(tab.getExtras().getBinder("android.support.customtabs.extra.SESSION"));
        assertEquals(1, tab.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0));
        assertTrue(tab.getBooleanExtra("androidx.browser.customtabs.extra.ENABLE_URLBAR_HIDING", false));
        assertEquals(List.of("warmup", "session", "may " + URL), calls);

        CustomTabsHelper.unbind(act);
        // unbind leaves no bound service connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void withoutProviderNothingBindsAndTabOpensWithoutSession() {
        CustomTabsHelper.warmup(act);
        assertNull(shadowOf(app).getNextStartedService());
        CustomTabsHelper.mayLaunchUrl(URL); // no session: nothing to hint
        // 500 ms is the launch delay; idle runs only tasks already due, so no tab exists yet.
        CustomTabsHelper.launchUrl(act, URL, 500);
        assertNull(launched()); // still waiting for its delay
        // Moving the clock 500 ms lets the delayed launch run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(URL, tab.getDataString());
        // Without a session, the intent carries no session binder.
        assertNull(tab.getExtras().getBinder("android.support.customtabs.extra.SESSION"));
    }
}
