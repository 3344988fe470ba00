/*
 * A three-argument suspend lambda whose mode picks one of two bodies. invoke casts its arguments,
 * builds a fresh instance with the same mode and the caller's continuation, and runs invokeSuspend
 * on it at once. Both bodies hand the incoming result to j2.U and return Unit without suspending.
 */
package waiting;

import coroutines.Continuation2;

import continuations.SuspendLambda;

import io.bidmachine.j2;

import intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import geometry.VectorMath;

public final class DualSuspendLambda extends SuspendLambda implements Function3 {
    public final int mode;

    /**
     * fc is passed to SuspendLambda unchanged. Mode 0 selects the first branch, and every other
     * value selects the second.
     */
    public DualSuspendLambda(int fc, Continuation2 continuation, int mode) {
        super(fc, continuation);
        this.mode = mode;
    }

    @Override
    public Object invoke(Object obj1, Object obj2, Object obj3) {
        // The casts fix the accepted argument types. The second argument must be a VectorMath, and
        // the third a Continuation2. Mode 0 needs a CoroutineScope first, any other mode a
        // SuspendAction; otherwise ClassCastException is thrown.
        switch (mode) {
            case 0: {
                CoroutineScope p1 = (CoroutineScope) obj1;
                long fvColor = ((VectorMath) obj2).value;
                Continuation2 continuation = (Continuation2) obj3;
                // Each call gets its own instance with arity 3 and the caller's continuation, so
                // nothing is stored on this object between calls.
                return new DualSuspendLambda(3, continuation, 0).invokeSuspend(Unit.INSTANCE);
            }
            default: {
                SuspendAction p1 = (SuspendAction) obj1;
                long fvColor = ((VectorMath) obj2).value;
                Continuation2 continuation = (Continuation2) obj3;
                return new DualSuspendLambda(3, continuation, 1).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Neither branch ever returns COROUTINE_SUSPENDED. The result goes to j2.U and Unit comes
        // back directly.
        switch (mode) {
            case 0: {
                CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                return Unit.INSTANCE;
            }
            default: {
                CoroutineSingletons suspend = CoroutineSingletons.COROUTINE_SUSPENDED;
                j2.U(result);
                return Unit.INSTANCE;
            }
        }
    }
}
