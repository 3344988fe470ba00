/*
 * Looks up a component by name through the ViewManager. If the component is a VisibilityChanger, a
 * LockRunnable carrying the locked flag is posted to the Dispatcher, and the lock is applied later
 * when that runnable runs. A missing component, or one of another type, is reported to the manager
 * under the lockVisibility action instead. The body never suspends and returns Unit on every path.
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

public final class LockVisibilityCoroutine extends SuspendLambda implements Function2 {
    
    public final ViewManager manager;
    public final String componentName;
    public final boolean locked;

    public LockVisibilityCoroutine(ViewManager viewManager, String componentName, Continuation2 continuation, boolean locked) {
        super(2, continuation);
        this.manager = viewManager;
        this.componentName = componentName;
        this.locked = locked;
    }
    
    @Override
    public final Continuation2 create(Object value, Continuation2 continuation) {
        // The value argument is ignored; only the captured manager, name and flag carry over to
        // the copy bound to the new continuation.
        return new LockVisibilityCoroutine(manager, componentName, continuation, locked);
    }
    
    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The body runs on the fresh instance from create rather than on this one, starting with
        // Unit as its result.
        return ((LockVisibilityCoroutine) create((CoroutineScope) scope,
                (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j2.U(result);
        Object view = this.manager.findView(this.componentName);
        if (view == null) {
            // The missing and wrong-type cases only report; nothing is posted, and the body still
            // returns Unit.
            ViewManager.reportMissing(this.manager, "lockVisibility", this.componentName);
        } else if (VisibilityChanger.class.isInstance(view)) {
            if (VisibilityChanger.class.isInstance(view)) {
                Task2 call = new LockRunnable(view, this.locked);
                Dispatcher.post(call);
            }
        } else {
            ViewManager.reportWrongType(this.manager, "lockVisibility", this.componentName, "VisibilityChanger");
        }
        return Unit.INSTANCE;
    }
}
