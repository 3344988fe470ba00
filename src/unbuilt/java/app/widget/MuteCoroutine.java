/*
 * Serves two actions chosen by kind: 0 mutes a named component and any other kind unmutes it. The
 * component is found by name through the ViewManager. If it is Mutable, a MuteRunnable with the
 * matching kind and the value is posted to the Dispatcher, so the actual call happens when that
 * runnable runs. Otherwise the component is reported as missing or as the wrong type, under the
 * action's name. The body never suspends.
 */
package app.widget;

import app.animation.Mutable;
import app.animation.Task2;
import app.intent.Dispatcher;
import coroutine.SuspendLambda;
import continuation.Continuation2;
import suspension.CoroutineSingletons;
import io.bidmachine.j2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MuteCoroutine extends SuspendLambda implements Function2 {

    public final int kind;
    public final ViewManager controller;
    public final String componentName;
    /**
     * The value is forwarded unchanged to the MuteRunnable, which passes it to mute or unmute.
     */
    public final Integer value;

    public MuteCoroutine(ViewManager viewManager, String componentName, Continuation2 continuation, Integer value, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.controller = viewManager;
        this.componentName = componentName;
        this.value = value;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        // Kind 0 stays 0 and any other kind becomes 1, and both values take the same branch that
        // the original kind took.
        switch (kind) {
            case 0:
                return new MuteCoroutine(controller, componentName, continuation, value, 0);
            default:
                return new MuteCoroutine(controller, componentName, continuation, value, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Both branches do the same thing: build a copy through create and run its body with Unit.
        switch (kind) {
            case 0:
                return ((MuteCoroutine) create(
                        (CoroutineScope) scope,
                        (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((MuteCoroutine) create(
                        (CoroutineScope) scope,
                        (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MuteCoroutine kind = this;
        Object view;
        switch(kind.kind) {
            case 0:
                Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                view = this.controller.findView(this.componentName);
                // The early return keeps a missing component from reaching the type check, so the
                // component is only reported.
                if (view == null) {
                    ViewManager.reportMissing(this.controller, "mute", this.componentName);
                    return Unit.INSTANCE;
                }
                if (Mutable.class.isInstance(view)) {
                    if (Mutable.class.isInstance(view)) {
                        // Kind 0 makes the MuteRunnable call mute on the target.
                        Task2 call = new MuteRunnable(view, this.value, 0);
                        Dispatcher.post(call);
                    }
                } else {
                    ViewManager.reportWrongType(this.controller, "mute", this.componentName, "Mutable");
                }
                return Unit.INSTANCE;
            // Every kind other than 0 takes this unmute branch.
            default:
                Object suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                view = this.controller.findView(this.componentName);
                // Same early return for a missing component, reported under unmute this time.
                if (view == null) {
                    ViewManager.reportMissing(this.controller, "unmute", this.componentName);
                    return Unit.INSTANCE;
                }
                if (Mutable.class.isInstance(view)) {
                    if (Mutable.class.isInstance(view)) {
                        // Kind 1 makes the MuteRunnable call unmute on the target.
                        Task2 call2 = new MuteRunnable(view, this.value, 1);
                        Dispatcher.post(call2);
                    }
                } else {
                    // A component that is present but not Mutable is reported, and nothing is
                    // posted.
                    ViewManager.reportWrongType(this.controller, "unmute", this.componentName, "Mutable");
                }
        }
        return Unit.INSTANCE;
    }
}
