/*
 * Immutable pair of a target Orientation and a flag saying whether the orientation may change,
 * with value equality, hashing and a text form.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.orientation;

import keys.KeyJoiner;

public final class OrientationSettings {
    public final boolean allowOrientationChange;
    public final Orientation orientation;

    /**
     * Defaults to Orientation.None with changes allowed.
     */
    public OrientationSettings() {
        Orientation orientation = Orientation.None;
        this.orientation = orientation;
        this.allowOrientationChange = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrientationSettings)) {
            return false;
        }
        OrientationSettings orientationSettings = (OrientationSettings) obj;
        // Enum constants are singletons, so comparing references is enough here.
        if (this.orientation != orientationSettings.orientation) {
            return false;
        }
        return this.allowOrientationChange == orientationSettings.allowOrientationChange;
    }

    @Override
    public final int hashCode() {
        // The hash is the orientation hash * 31 plus the boolean hash; a null orientation passed
        // to the two-argument constructor makes this throw NullPointerException.
        return Boolean.hashCode(this.allowOrientationChange) + (this.orientation.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OrientationSettings(orientation=");
        sb.append(this.orientation);
        sb.append(", allowOrientationChange=");
        return KeyJoiner.appendBooleanAndClose(sb, this.allowOrientationChange, ')');
    }

    public OrientationSettings(Orientation orientation, boolean z) {
        this.orientation = orientation;
        this.allowOrientationChange = z;
    }
}
