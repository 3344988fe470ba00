/*
 * Holds the suspended state of CachedAd.resolveFlag: the saved target, receiver, flag and label.
 * When resumed, it re-enters that method.
 */
package waiting;

import continuations.ContinuationImpl;

import coroutines.Continuation2;

import actions.ActionSet;
import actions.ActionTarget;

/**
 * Continuation for CachedAd.resolveFlag.
 */
public final class FlagContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ActionTarget target;
    public ActionSet receiver;
    public boolean flag;

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks a resumption. The arguments are null, so resolveFlag
        // has to take its state from this continuation.
        this.label |= Integer.MIN_VALUE;
        return CachedAd.resolveFlag(null, false, null, this);
    }

    public FlagContinuation(Continuation2 completion) {
        super(completion);
    }
}
