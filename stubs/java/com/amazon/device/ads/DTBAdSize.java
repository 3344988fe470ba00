// Stand-in for Amazon Publisher Services (APS): a slot of a bid request: size (dp) and slot id.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    @Override
    public String toString() { return width + "x" + height + " " + slotUUID; }

    /** A video slot. */
    public static final class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) { super(width, height, slotUUID); }
    }
}
