/*
 * A two-argument suspend lambda bound to a Waiter. Mode 0 marks the owner cancelled, and any other
 * mode marks it started; both then complete the owner's completion with null. invoke gets a fresh
 * instance through create and runs its body at once, finishing with Unit without suspending.
 */
package waiting;

import coroutines.Continuation2;

import continuations.SuspendLambda;

import io.bidmachine.j2;

import intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OwnerLambda extends SuspendLambda implements Function2 {
    public final Waiter owner;
    public final int mode;

    /**
     * The arity of 2 given to SuspendLambda matches Function2, the interface this class
     * implements.
     */
    public OwnerLambda(Waiter owner, Continuation2 continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public Continuation2 create(Object obj, Continuation2 continuation) {
        switch (mode) {
            case 0: return new OwnerLambda(owner, continuation, 0);
            default: return new OwnerLambda(owner, continuation, 1);
        }
    }

    @Override
    public Object invoke(Object obj1, Object continuation) {
        return switch (mode) {
            case 0 -> ((OwnerLambda) create((CoroutineScope) obj1, (Continuation2) continuation))
                    .invokeSuspend(Unit.INSTANCE);
            default -> ((OwnerLambda) create((CoroutineScope) obj1, (Continuation2) continuation))
                    .invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (mode) {
            case 0: {
                CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                // The flag is written before complete is called. Reversing the order would let
                // anything triggered by completion run before cancelled is set.
                owner.cancelled = true;
                owner.completion.complete(null);
                return Unit.INSTANCE;
            }
            default: {
                CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                // As with cancelled, started is set first so that it is already true when
                // completion is signalled.
                owner.started = true;
                owner.completion.complete(null);
                return Unit.INSTANCE;
            }
        }
    }
}
