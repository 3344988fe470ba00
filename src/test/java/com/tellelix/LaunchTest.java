/*
 * Robolectric tests of how MainActivity picks its Unity graphics command line at launch. The cases
 * are a user override, an active cooldown gate, incidents recorded through VkQualityHealth, a
 * native crash report left by the last Vulkan session, and otherwise a probe. Each test first sets
 * policy or state through VkQualityHealth, then launches, then checks unityCommandLine and
 * bootInfo; the launch reads that state, so this order matters.
 */
package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import com.tellelix.vkquality.VkQualityHealth;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // policy: enabled, user overrides allowed, threshold 1, 24 h cooldown
    private void enablePolicy() {
        VkQualityHealth.setPolicy(ctx, 1, 1, 1, 0, 0, 1, 600, 24f, 2f, 168f, 1, 0, 1, 1, 0,
                "", "", 1, 2000);
    }

    @Test
    public void userOverrideForcesVulkan() {
        enablePolicy();
        VkQualityHealth.setUserOverride(ctx, VkQualityHealth.OVERRIDE_VULKAN);
        MainActivity a = launch();
        // The override alone decides here: Vulkan is forced, and bootInfo reads v.U.
        assertEquals("-force-vulkan", a.unityCommandLine);
        assertEquals("v.U", VkQualityHealth.bootInfo);
        assertSame(a, UnityPlayer.currentActivity);
        // The stored override can still be read after the launch; the test pins its string form.
        assertEquals("2,0", VkQualityHealth.getUserOverrideState(ctx));
    }

    @Test
    public void cooldownGateHoldsGles() {
        enablePolicy();
        // After a forced trip, the launch forces GLES and bootInfo reads g.h.
        VkQualityHealth.debugForceTrip(ctx, 30);
        assertEquals("-force-gles", launch().unityCommandLine);
        assertEquals("g.h", VkQualityHealth.bootInfo);
        // the cooldown is still on at the next launch, and getStateInfo reports it
        assertEquals(1, VkQualityHealth.applyBootGate(ctx));
        // Only the first five characters of the state string are compared.
        assertEquals("1,29,", VkQualityHealth.getStateInfo(ctx).substring(0, 5));
    }

    @Test
    public void incidentsTripTheGateAndHealthySessionResets() {
        enablePolicy();
        VkQualityHealth.install(ctx);
        VkQualityHealth.recordBootDecision(ctx, true, false);
        VkQualityHealth.markSessionHealthy(ctx);
        ANRWatchCat.notifyIncident(VkQualityHealth.INCIDENT_JAVA);
        // The Java incident reported through ANRWatchCat shows up in the state string. The next
        // applyBootGate then returns 1 and rewrites that string, and debugClear brings back all
        // zeros.
        assertEquals("0,0,0,1,-", VkQualityHealth.getStateInfo(ctx));
        assertEquals(1, VkQualityHealth.applyBootGate(ctx));
        assertEquals("1,1439,1,0,-", VkQualityHealth.getStateInfo(ctx));
        VkQualityHealth.debugClear(ctx);
        assertEquals("0,0,0,0,-", VkQualityHealth.getStateInfo(ctx));
    }

    @Test
    public void nativeCrashOfTheLastVulkanSessionHoldsGles() throws Exception {
        enablePolicy(); // native crashes count, report filter off
        VkQualityHealth.recordBootDecision(ctx, true, false);
        // the engine's crash handler left a report of that session
        File report = new File(ctx.getFilesDir(), "ue_1.dat");
        // The report's modified time is set one second ahead, so it is not older than the boot
        // decision just recorded; the launch then holds GLES.
        assertTrue(report.createNewFile() && report.setLastModified(System.currentTimeMillis() + 1000));
        assertEquals("-force-gles", launch().unityCommandLine);
        assertEquals("g.h", VkQualityHealth.bootInfo);
    }

    @Test
    public void probeDecidesWithoutOverrideOrGate() {
        String cmd = launch().unityCommandLine;
        String info = VkQualityHealth.bootInfo;
        // no Vulkan driver answers n.e-2 (nothing forced); a probe result picks its API
        if (info.startsWith("n.e")) assertEquals(null, cmd);
        else assertEquals(info.startsWith("v") ? "-force-vulkan" : "-force-gles", cmd);
    }
}
