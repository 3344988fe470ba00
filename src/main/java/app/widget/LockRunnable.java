/*
 * Sets the target's visibility from the flag and then marks it locked, so setVisible runs while
 * the target is still unlocked.
 */
package app.widget;

import app.animation.Task2;
import visibility.VisibilityChanger;

public final class LockRunnable implements Task2 {

    public final Object target;
    public final boolean locked;

    public LockRunnable(Object target, boolean locked) {
        this.target = target;
        this.locked = locked;
    }

    @Override
    public final void run() {
        VisibilityChanger changer = (VisibilityChanger) target;
        changer.setVisible(locked);
        changer.locked = true;
    }
}
