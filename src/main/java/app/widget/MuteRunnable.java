/*
 * Forwards a mute or an unmute call, together with its value, to a Mutable target when the
 * dispatcher runs it.
 */
package app.widget;

import app.animation.Mutable;
import app.animation.Task2;

public final class MuteRunnable implements Task2 {

    public final int kind;
    public final Object target;
    public final Integer value;

    public MuteRunnable(Object target, Integer value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Kind 0 calls mute, and every other value, such as 1, falls through to unmute.
        switch (kind) {
            case 0:
                ((Mutable) target).mute(value);
                return;
            default:
                ((Mutable) target).unmute(value);
        }
    }
}
