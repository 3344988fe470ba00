package com.google.android.games.vkquality;

import android.content.Context;
import android.content.res.AssetManager;

public class VKQuality {
    static {
        // The native methods below resolve against this library, so it has to be loaded before any
        // instance calls them.
        System.loadLibrary("vkquality");
    }

    public final Context a;
    public int c;
    public boolean b;

    public VKQuality(Context context) {
        this.a = context;
        b = false;
        c = 4;
    }

    /**
     * Return the current vulkan quality.
     */
    public native int getVkQuality();

    /**
     * Start the vulkan quality check with the given flags.
     */
    public native int startVkQualityFlags(AssetManager assets, String vertexPath,
            String fragmentPath, int flags);

    /**
     * Stop the vulkan quality check.
     */
    public native void stopVkQuality();

}
