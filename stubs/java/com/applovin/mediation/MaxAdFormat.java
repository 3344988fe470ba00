// Stand-in for AppLovin MAX (com.applovin.mediation): the banner and MREC formats and their sizes (dp).
package com.applovin.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat(300, 250);

    private final int width;
    private final int height;

    private MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AppLovinSdkUtils.Size getSize() { return new AppLovinSdkUtils.Size(width, height); }

    /**
     * An MREC keeps its size. A banner takes the width (-1: the screen's width) and a height in
     * proportion to 320x50, from 50 to 90.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(int width, Context context) {
        if (this == MREC) return getSize();
        if (width <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = Math.round(metrics.widthPixels / metrics.density);
        }
        return new AppLovinSdkUtils.Size(width, Math.max(50, Math.min(90, Math.round(width * 50f / 320))));
    }
}
