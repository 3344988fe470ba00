/*
 * Hides (kind 0) or shows (any other kind) a VisibilityChanger through
 * ViewManager.applyVisibility. The call passes the requested visibility, whether a timeout was
 * given, and a CountdownRunnable that, when run, hides or shows the same component again.
 */
package app.widget;

import app.animation.Task2;
import visibility.VisibilityChanger;

public final class ToggleRunnable implements Task2 {

    public final int kind;
    public final Object target;
    public final ViewManager manager;
    public final Integer timeout;

    public ToggleRunnable(Object target, ViewManager manager, Integer timeout, int kind) {
        this.kind = kind;
        this.target = target;
        this.manager = manager;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VisibilityChanger comp = (VisibilityChanger) this.target;
                ViewManager manager = this.manager;
                boolean hide = false;
                boolean visibility = true;
                // True only when a timeout was supplied; its number is not used here.
                boolean n = (this.timeout != null) ? visibility : hide;
                CountdownRunnable call = new CountdownRunnable(comp, 0);
                // Passes false as the requested visibility, together with a CountdownRunnable of
                // kind 0, which calls setVisible(false) when run.
                ViewManager.applyVisibility(manager, comp, hide, n, call);

                return;
            default:
                VisibilityChanger comp2 = (VisibilityChanger) this.target;
                ViewManager manager2 = this.manager;
                boolean hide2 = false;
                boolean visibility2 = true;
                // Same timeout test as the hide branch: true only when a timeout is present.
                boolean n2 = (this.timeout != null) ? visibility2 : hide2;
                CountdownRunnable call2 = new CountdownRunnable(comp2, 1);
                // Passes true as the requested visibility, together with a CountdownRunnable of
                // kind 1, which calls setVisible(true) when run.
                ViewManager.applyVisibility(manager2, comp2, visibility2, n2, call2);

        }
    }
}
