/*
 * Holds the suspended state of CachedAd.resolveResult: the saved target, receiver and label. On
 * resumption it stores the result and calls that method again.
 */
package waiting;

import continuations.ContinuationImpl;

import coroutines.Continuation2;

import actions.ActionSet;
import actions.ActionTarget;

/**
 * Continuation for CachedAd.resolveResult.
 */
public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ActionTarget target;
    public ActionSet receiver;

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // With the label's sign bit set and null arguments passed, resolveResult must read its
        // target and receiver from this continuation.
        return CachedAd.resolveResult(null, null, this);
    }

    public ResultContinuation(Continuation2 completion) {
        super(completion);
    }
}
