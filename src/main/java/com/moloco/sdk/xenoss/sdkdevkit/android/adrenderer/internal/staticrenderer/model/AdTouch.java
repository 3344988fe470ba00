/*
 * Immutable record of one touch on an ad view: where the view sits, its size and the touch
 * coordinates, each compared, hashed and printed field by field.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model;

public final class AdTouch {
    public final int touchX;
    public final int touchY;
    public final int viewPositionX;
    public final int viewPositionY;
    public final int viewSizeHeight;
    public final int viewSizeWidth;

    /**
     * Arguments come in the order view x, view y, height, width, touch x, touch y, which differs
     * from the field declaration order, so callers must pass height before width.
     */
    public AdTouch(int i, int i2, int i3, int i4, int i5, int i6) {
        this.viewPositionX = i;
        this.viewPositionY = i2;
        this.viewSizeHeight = i3;
        this.viewSizeWidth = i4;
        this.touchX = i5;
        this.touchY = i6;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdTouch)) {
            return false;
        }
        AdTouch adTouch = (AdTouch) obj;
        if (this.viewPositionX != adTouch.viewPositionX) {
            return false;
        }
        if (this.viewPositionY != adTouch.viewPositionY) {
            return false;
        }
        if (this.viewSizeHeight != adTouch.viewSizeHeight) {
            return false;
        }
        if (this.viewSizeWidth != adTouch.viewSizeWidth) {
            return false;
        }
        if (this.touchX != adTouch.touchX) {
            return false;
        }
        return this.touchY == adTouch.touchY;
    }

    @Override
    public final int hashCode() {
        // Folds the six fields in constructor order with multiplier 31, as ((((px * 31 + py) * 31
        // + h) * 31 + w) * 31 + tx) * 31 + ty; with every field equal to 1 this gives 28629151 +
        // 923521 + 29791 + 961 + 31 + 1 = 29583456, and larger values wrap around on int overflow.
        return Integer.hashCode(this.touchY) + (Integer.hashCode(this.touchX) + (Integer.hashCode(this.viewSizeWidth) + (Integer.hashCode(this.viewSizeHeight) + (Integer.hashCode(this.viewPositionY) + Integer.hashCode(this.viewPositionX) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AdTouch(viewPositionX=");
        sb.append(this.viewPositionX);
        sb.append(", viewPositionY=");
        sb.append(this.viewPositionY);
        sb.append(", viewSizeHeight=");
        sb.append(this.viewSizeHeight);
        sb.append(", viewSizeWidth=");
        sb.append(this.viewSizeWidth);
        sb.append(", touchX=");
        sb.append(this.touchX);
        sb.append(", touchY=");
        return sb.append(this.touchY).append(')').toString();
    }
}
