/*
 * Maps each PositionData constant's ordinal to a fixed code from 1 to 4, for use in switch
 * statements over icon positions.
 */
package app.video;

import io.bidmachine.PositionData;

public abstract class PositionMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized to the enum's constant count, so any unmapped constant keeps 0. Each
        // store is guarded, so a constant missing at runtime is skipped rather than failing class
        // initialization.
        int[] mapping = new int[PositionData.values().length];
        try {
            mapping[PositionData.TopLeft.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PositionData.TopRight.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PositionData.BottomLeft.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PositionData.BottomRight.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
