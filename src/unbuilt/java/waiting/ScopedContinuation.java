/*
 * Keeps the state of a suspended BidMachineInitializer.runScoped call: the runner scope, the
 * coroutine context, the block to run and the label. On resumption it records the result and
 * re-enters runScoped.
 */
package waiting;

import continuations.ContinuationImpl;

import coroutines.Continuation2;

import actions.ActionRunner;

import suspending.BidMachineInitializer;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Continuation for BidMachineInitializer.runScoped.
 */
public final class ScopedContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ActionRunner scope;
    public CoroutineContext context;
    public Function2 block;

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Both arguments are null, so runScoped relies on the scope, context and block saved in
        // this object, with the sign bit of label marking the resumption.
        return BidMachineInitializer.runScoped(null, null, this);
    }

    public ScopedContinuation(Continuation2 completion) {
        super(completion);
    }
}
