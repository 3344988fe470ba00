/*
 * Hides (kind 0) or shows (any other kind) a named component. The component is found through the
 * controller ViewManager. If it is a VisibilityChanger, a ToggleRunnable is posted to the
 * Dispatcher, carrying the same direction, the second ViewManager and the timeout. Otherwise the
 * component is reported as missing or of the wrong type under hide or show. The visibility change
 * happens only when the runnable runs. create and invoke copy kind 0 as 0 and any other kind as 1,
 * so the direction is kept.
 */
package app.widget;

import app.animation.Task2;
import app.intent.Dispatcher;
import coroutine.SuspendLambda;
import continuation.Continuation2;
import suspension.CoroutineSingletons;
import io.bidmachine.j2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import visibility.VisibilityChanger;

public final class SetVisibilityCoroutine extends SuspendLambda implements Function2 {

    public final int kind;
    /**
     * Used to look up the component and to report lookup errors.
     */
    public final ViewManager controller;
    public final String componentName;
    /**
     * A separate manager that is passed on to ToggleRunnable, which applies the visibility through
     * it.
     */
    public final ViewManager manager;
    /**
     * Downstream, ToggleRunnable only checks this value against null and never reads the number.
     */
    public final Integer timeout;

    public SetVisibilityCoroutine(ViewManager viewManager, String name, Continuation2 continuation, ViewManager manager, Integer timeout, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.controller = viewManager;
        this.componentName = name;
        this.manager = manager;
        this.timeout = timeout;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 continuation) {
        // Keeps kind 0 as 0 and maps every other kind to 1, so the copy hides or shows just as
        // this instance would.
        switch (this.kind) {
            case 0:
                return new SetVisibilityCoroutine(
                        this.controller,
                        this.componentName,
                        continuation,
                        this.manager,
                        this.timeout, 0);
            default:
                return new SetVisibilityCoroutine(
                        this.controller,
                        this.componentName,
                        continuation,
                        this.manager,
                        this.timeout, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Both branches build a copy through create and run its body with Unit.
        switch (this.kind) {
            case 0:
                return ((SetVisibilityCoroutine) create(
                        (CoroutineScope) scope,
                        (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SetVisibilityCoroutine) create(
                        (CoroutineScope) scope,
                        (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SetVisibilityCoroutine kind = this;
        switch(kind.kind) {
            case 0:
                Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                Object view = this.controller.findView(this.componentName);
                if (view == null) {
                    // This branch has no early return; the else-if chain skips posting and then
                    // falls through to return Unit.
                    ViewManager.reportMissing(this.controller, "hide", this.componentName);

                } else if (VisibilityChanger.class.isInstance(view)) {
                    if (VisibilityChanger.class.isInstance(view)) {
                        // ToggleRunnable kind 0 hides the component.
                        Task2 call = new ToggleRunnable(view, this.manager, this.timeout, 0);
                        Dispatcher.post(call);
                    }
                } else {
                    ViewManager.reportWrongType(this.controller, "hide", this.componentName, "VisibilityChanger");
                }
                return Unit.INSTANCE;
            // Every kind other than 0 takes the show branch.
            default:
                Object suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                Object view2 = this.controller.findView(this.componentName);
                if (view2 == null) {
                    ViewManager.reportMissing(this.controller, "show", this.componentName);
                }
                else if (VisibilityChanger.class.isInstance(view2)) {
                    if (VisibilityChanger.class.isInstance(view2)) {
                        // ToggleRunnable kind 1 shows the component.
                        Task2 call2 = new ToggleRunnable(view2, this.manager, this.timeout, 1);
                        Dispatcher.post(call2);
                    }
                } else {
                    // A component of another type is reported under show, and nothing is posted.
                    ViewManager.reportWrongType(this.controller, "show", this.componentName, "VisibilityChanger");
                }
                return Unit.INSTANCE;
        }
    }
}
