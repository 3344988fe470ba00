/*
 * Serves two component actions chosen by kind: 0 repeats a Repeatable, and any other kind unlocks
 * a VisibilityChanger. Each branch finds the component by name through the ViewManager and posts
 * an ActionRunnable to the Dispatcher, with action code 4 for repeat and 9 for unlock. A missing
 * component, or one of the wrong type, is reported under repeat or unlockVisibility instead.
 * create keeps kind 0 as 0 and turns any other kind into 1, so the branch is kept.
 */
package app.widget;

import app.animation.Repeatable;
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

public final class RepeatCoroutine extends SuspendLambda implements Function2 {

    public final int kind;
    public final ViewManager controller;
    public final String componentName;

    public RepeatCoroutine(ViewManager viewManager, String componentName, Continuation2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.controller = viewManager;
        this.componentName = componentName;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        // Normalises kind to 0 or 1 for the new instance while keeping the same branch.
        switch (kind) {
            case 0:
                return new RepeatCoroutine(controller, componentName, continuation, 0);
            default:
                return new RepeatCoroutine(controller, componentName, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (kind) {
            case 0:
                return ((RepeatCoroutine) create(
                        (CoroutineScope) scope,
                        (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((RepeatCoroutine) create(
                        (CoroutineScope) scope,
                        (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object view;
        RepeatCoroutine kind = this;
        switch(kind.kind) {
            case 0:
                Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                view = this.controller.findView(this.componentName);
                if (view == null) {
                    ViewManager.reportMissing(this.controller, "repeat", this.componentName);
                    // Returns early, so a missing component is only reported.
                    return Unit.INSTANCE;
                }
                if (Repeatable.class.isInstance(view)) {
                    if (Repeatable.class.isInstance(view)) {
                        // Action code 4 makes ActionRunnable call repeat on the target.
                        Task2 call = new ActionRunnable(view, 4);
                        Dispatcher.post(call);
                    }
                } else {
                    ViewManager.reportWrongType(this.controller, "repeat", this.componentName, "Repeatable");
                }
                return Unit.INSTANCE;
            // Any kind other than 0 unlocks visibility here rather than repeating.
            default:

                Object suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                view = this.controller.findView(this.componentName);
                if (view == null) {
                    ViewManager.reportMissing(this.controller, "unlockVisibility", this.componentName);
                    // Returns early for a missing component, reported under unlockVisibility.
                    return Unit.INSTANCE;
                }
                if (VisibilityChanger.class.isInstance(view)) {
                    if (VisibilityChanger.class.isInstance(view)) {
                        // Action code 9 makes ActionRunnable clear the lock and reapply the stored
                        // visibility.
                        Task2 call2 = new ActionRunnable(view, 9);
                        Dispatcher.post(call2);
                    }
                } else {
                    ViewManager.reportWrongType(this.controller, "unlockVisibility", this.componentName, "VisibilityChanger");
                }
        }
        return Unit.INSTANCE;
    }
}
