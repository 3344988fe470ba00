// Stand-in for AppLovin MAX (com.applovin.mediation): how a MaxAdView sizes itself (anchored adaptive or the format's size).
package com.applovin.mediation;

public final class MaxAdViewConfiguration {
    public enum AdaptiveType { ANCHORED }

    private final AdaptiveType adaptiveType;
    private final int adaptiveWidth;

    private MaxAdViewConfiguration(AdaptiveType adaptiveType, int adaptiveWidth) {
        this.adaptiveType = adaptiveType;
        this.adaptiveWidth = adaptiveWidth;
    }

    public static Builder builder() { return new Builder(); }

    /** Null: not adaptive. */
    public AdaptiveType getAdaptiveType() { return adaptiveType; }
    /** In dp; -1 when unset (the screen's width). */
    public int getAdaptiveWidth() { return adaptiveWidth; }

    public static final class Builder {
        private AdaptiveType adaptiveType;
        private int adaptiveWidth = -1;

        Builder() {}

        public Builder setAdaptiveType(AdaptiveType adaptiveType) { this.adaptiveType = adaptiveType; return this; }
        public Builder setAdaptiveWidth(int width) { adaptiveWidth = width; return this; }
        public MaxAdViewConfiguration build() { return new MaxAdViewConfiguration(adaptiveType, adaptiveWidth); }
    }
}
