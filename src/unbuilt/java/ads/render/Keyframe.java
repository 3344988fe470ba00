/*
 * Holds an amount, a fill and an AsyncTrigger, and works out once, during construction, whether
 * the keyframe is reversed.
 */
package ads.render;

import triggers.AsyncTrigger;

public final class Keyframe {
    public final float amount;
    public final BackgroundFill source;
    public final AsyncTrigger interpolator;
    public final boolean reversed;

    public Keyframe(float amount, BackgroundFill source, AsyncTrigger interpolator) {
        super();
        this.amount = amount;
        this.source = source;
        this.interpolator = interpolator;
        BackgroundFill fill = this.source;
        boolean isReversed;
        // True only for a ReferenceSource whose adapter flag is set; a null or other fill gives
        // false, and later changes to the flag don't update reversed.
        if (fill instanceof ReferenceSource && ((ReferenceSource)fill).source.flag) {
            isReversed = true;
        } else {
            isReversed = false;
        }

        this.reversed = isReversed;
    }
}
