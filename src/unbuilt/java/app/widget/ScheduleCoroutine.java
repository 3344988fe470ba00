/*
 * Schedules work on a named component. The name is looked up through the ViewManager, and if the
 * component is a Schedule, a ScheduleRunnable carrying the delay is posted to the Dispatcher.
 * Otherwise the component is reported as missing or of the wrong type under the schedule action.
 * The body never suspends and returns Unit on every path.
 */
package app.widget;

import app.animation.Schedule;
import app.animation.Task2;
import app.intent.Dispatcher;
import coroutine.SuspendLambda;
import continuation.Continuation2;
import suspension.CoroutineSingletons;
import io.bidmachine.j2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScheduleCoroutine extends SuspendLambda implements Function2 {

    public final ViewManager controller;
    public final String componentName;
    /**
     * Delay in milliseconds, handed to ScheduleRunnable; zero or less means the task runs without
     * waiting.
     */
    public final long delay;

    public ScheduleCoroutine(ViewManager viewManager, String componentName, Continuation2 continuation, long delay) {
        super(2, continuation);
        this.controller = viewManager;
        this.componentName = componentName;
        this.delay = delay;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        // Copies the name and delay into a fresh instance tied to the new continuation, ignoring
        // the first argument.
        return new ScheduleCoroutine(controller, componentName, continuation2, delay);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScheduleCoroutine) create(
                (CoroutineScope) scope,
                (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j2.U(result);
        Object view = this.controller.findView(this.componentName);
        if (view == null) {
            ViewManager.reportMissing(this.controller, "schedule", this.componentName);

        } else if (Schedule.class.isInstance(view)) {
            if (Schedule.class.isInstance(view)) {
                // ScheduleRunnable later casts this same object to ViewComponent, so a Schedule
                // here must also be a ViewComponent.
                Task2 call = new ScheduleRunnable(view, this.delay);
                Dispatcher.post(call);
            }
        } else {
            ViewManager.reportWrongType(this.controller, "schedule", this.componentName, "Schedule");
        }
            return Unit.INSTANCE;
    }
}
