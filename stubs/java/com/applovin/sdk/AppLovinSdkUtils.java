// Stand-in for AppLovin MAX (com.applovin.sdk): the Size type of the ad formats (dp).
package com.applovin.sdk;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {}

    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
