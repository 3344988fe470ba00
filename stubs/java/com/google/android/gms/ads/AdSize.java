// Stand-in for Google Mobile Ads (com.google.android.gms.ads): banner sizes (dp).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The width, and a height in proportion to 320x50, from 50 to 90. */
    public static AdSize getLargeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 50f / 320))));
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
