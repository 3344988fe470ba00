/*
 * Forwards a progress update to a named component. The name is resolved through the ViewManager,
 * and if the component is a Progress, a ProgressRunnable carrying start, end and fraction is
 * posted to the Dispatcher. Missing or wrongly typed components are reported under the progress
 * action, and nothing is posted. The body does no suspending work and finishes with Unit.
 */
package app.widget;

import app.animation.Progress;
import app.animation.Task2;
import app.intent.Dispatcher;
import coroutine.SuspendLambda;
import continuation.Continuation2;
import suspension.CoroutineSingletons;
import io.bidmachine.j2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressCoroutine extends SuspendLambda implements Function2 {

    public final ViewManager controller;
    public final String componentName;
    /**
     * start and end become the ProgressRunnable's position and total, in that order.
     */
    public final long start;
    public final long end;
    public final float fraction;

    public ProgressCoroutine(ViewManager viewManager, String componentName, Continuation2 continuation, long start, long end, float fraction) {
        super(2, continuation);
        this.controller = viewManager;
        this.componentName = componentName;
        this.start = start;
        this.end = end;
        this.fraction = fraction;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        // Copies every captured value and binds only the new continuation; the first argument is
        // unused.
        return new ProgressCoroutine(controller, componentName, continuation, start, end, fraction);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The body runs on the fresh copy from create, starting with Unit.
        return ((ProgressCoroutine) create(
                (CoroutineScope) scope,
                (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j2.U(result);
        Object view = this.controller.findView(this.componentName);
        if (view == null) {
            ViewManager.reportMissing(this.controller, "progress", this.componentName);
            // The early return keeps a missing component from reaching the type check.
            return Unit.INSTANCE;
        }
        if (Progress.class.isInstance(view)) {
            if (Progress.class.isInstance(view)) {
                Task2 call = new ProgressRunnable(view, this.start, this.end, this.fraction);
                Dispatcher.post(call);
            }
        } else {
            // A component of another type is only reported, and no update is posted.
            ViewManager.reportWrongType(this.controller, "progress", this.componentName, "Progress");
        }
        return Unit.INSTANCE;
    }
}
