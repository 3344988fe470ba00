/*
 * Holds the suspended state of BidMachineInitializer.resumeState, which is the saved state and
 * label. When resumed, it records the result and calls that method again.
 */
package waiting;

import continuations.ContinuationImpl;

import coroutines.Continuation2;

import actions.ActionTarget;

import suspending.BidMachineInitializer;

/**
 * Continuation for BidMachineInitializer.resumeState.
 */
public final class StateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ActionTarget state;

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The state argument is null; the saved state field and the flagged label carry what
        // resumeState needs.
        return BidMachineInitializer.resumeState(null, this);
    }

    public StateContinuation(Continuation2 completion) {
        super(completion);
    }
}
