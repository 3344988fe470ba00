package com.tellelix;

import android.os.Bundle;

import com.tellelix.vkquality.VkQualityHealth;
import com.tellelix.vkquality.VkQualityPrestart;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity wrapper.
 *
 * Startup order in onCreate:
 *   1. Install VkQualityHealth.
 *   2. Select the graphics API override and record the boot decision before Unity starts.
 *   3. super.onCreate() launches Unity, which reads the override through
 *      updateUnityCommandLineArguments.
 */
public class MainActivity extends UnityPlayerActivity implements VkQualityPrestart.Consumer {
    private static final String TAG = "VKQ";
    // 0 = no override, 1 = force GLES, 2 = force Vulkan.
    private int apiOverride = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VkQualityHealth.install(this);
        VkQualityPrestart.Decision d = VkQualityPrestart.decide(this);
        // This must be set before super.onCreate, because Unity calls
        // updateUnityCommandLineArguments from inside it.
        apiOverride = d.api;
        VkQualityHealth.bootInfo = d.info;
        // Only an api value of 2 is recorded as Vulkan. Values 0 and 1 are both recorded as not
        // Vulkan.
        VkQualityHealth.recordBootDecision(this, d.api == 2, d.userForced);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String updateUnityCommandLineArguments(String cmdLine) {
        if (apiOverride == 2) {
            return appendCommandLineArgument(cmdLine, "-force-vulkan");
        }
        if (apiOverride == 1) {
            return appendCommandLineArgument(cmdLine, "-force-gles");
        }
        // Any value other than 1 or 2 leaves the command line unchanged.
        return cmdLine;
    }

    /**
     * Appends one Unity launch flag to the command line.
     *
     * @param cmdLine original Unity command-line value, or null/empty when absent
     * @param argument Unity argument to append, such as -force-vulkan or -force-gles
     * @return the command line with the argument appended, separated by a space
     */
    private String appendCommandLineArgument(String cmdLine, String argument) {
        if (argument == null || argument.isEmpty()) return cmdLine;
        // A null or empty command line yields the bare argument, with no leading space.
        if (cmdLine == null || cmdLine.isEmpty()) return argument;
        return cmdLine + " " + argument;
    }
}
