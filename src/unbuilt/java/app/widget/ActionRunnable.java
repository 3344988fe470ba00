/*
 * Runs one no-argument action on the target, chosen by an integer kind. Several kinds share each
 * action: 0–3 hide, 4 repeats, 5–8 complete, 9 unlocks visibility, 10–13 refresh, 14–17 update,
 * and any other kind finishes. The target is cast for each kind, so pairing a kind with the wrong
 * target type throws ClassCastException when the task runs.
 */
package app.widget;

import app.animation.Completable;
import app.animation.Repeatable;
import app.animation.Schedule;
import app.animation.Task2;
import app.animation.VisibilityCallback;
import app.animation.ViewComponent;
import visibility.VisibilityChanger;

public final class ActionRunnable implements Task2 {

    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int n) {
        this.kind = n;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                ((VisibilityCallback) this.target).onHidden();
                return;
            case 4:
                ((Repeatable) this.target).repeat();
                return;
            case 5:
            case 6:
            case 7:
            case 8:
                ((Completable) this.target).complete();
                return;
            case 9:
                // Unlocking clears the flag first and then reapplies the stored visible state, so
                // setVisible sees an unlocked target.
                VisibilityChanger changer = (VisibilityChanger) this.target;
                changer.locked = false;
                changer.setVisible(changer.visible);
                return;
            case 10:
            case 11:
            case 12:
            case 13:
                ((VisibilityChanger) this.target).refresh();
                return;
            case 14:
            case 15:
            case 16:
            case 17:
                ((ViewComponent) ((Schedule) this.target)).update();
                return;
            case 18:
            case 19:
            case 20:
            // Kinds 18 to 20 end here, and so does any unlisted value, negatives included.
            default:
                ((ViewComponent) ((Schedule) this.target)).finish();
        }
    }
}
