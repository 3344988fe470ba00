/*
 * Hands a position, a total and a fraction to a Progress target in a single setProgress call when
 * the task is run.
 */
package app.widget;

import app.animation.Progress;
import app.animation.Task2;

public final class ProgressRunnable implements Task2 {

    public final Object target;
    public final long position;
    public final long total;
    public final float fraction;

    public ProgressRunnable(Object target, long position, long total, float fraction) {
        this.target = target;
        this.position = position;
        this.total = total;
        this.fraction = fraction;
    }

    @Override
    public final void run() {
        ((Progress) target).setProgress(position, total, fraction);

    }
}
