/*
 * Keeps the state of a suspended Waiter.waitUntil call: its target and label. On resumption it
 * stores the result, flags the label and calls waitUntil on the owner again.
 */
package waiting;

import continuations.ContinuationImpl;

/**
 * Continuation for Waiter.waitUntil.
 */
public final class ProcessContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Waiter target;
    public final Waiter owner;

    public ProcessContinuation(Waiter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks that waitUntil is being re-entered through this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.waitUntil(this);
    }
}
