/*
 * Builds, each time get is called, a message naming the stored orientation enum value as
 * unsupported, using the constant's declared name.
 */
package app.rendering;

import io.bidmachine.protobuf.rendering.Rendering;

import messages.LazyMessage;

public final class OrientationDescriber implements LazyMessage {
    public final int kind;
    public final Rendering.Orientation orientation;

    public OrientationDescriber(Rendering.Orientation orientation, int kind) {
        this.kind = kind;
        this.orientation = orientation;
    }

    @Override
    public final Object get() {
        switch(this.kind) {
            case 0:
                // A null orientation throws NullPointerException here when name() is called.
                return "Unsupported Orientation - " + this.orientation.name();
            default:
                return "Unsupported Orientation - " + this.orientation.name();
        }
    }
}
