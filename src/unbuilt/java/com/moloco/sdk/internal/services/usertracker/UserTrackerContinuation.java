/*
 * Keeps the suspended state of UserTracker.fetch, with two untyped slots for values that must
 * outlive the suspension.
 */
package com.moloco.sdk.internal.services.usertracker;

import coroutines.ContinuationImpl;

public final class UserTrackerContinuation extends ContinuationImpl {
    public int stateFlags;
    public Object obj;
    public Object pending;
    public Object result;
    public final UserTracker tracker;

    public UserTrackerContinuation(UserTracker tracker, ContinuationImpl continuation) {
        super(continuation);
        this.tracker = tracker;
    }

    @Override
    public final Object invokeSuspend(Object out) {
        this.result = out;
        // marks the call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // fetch takes only the continuation, so resuming passes nothing but this object.
        return this.tracker.fetch(this);
    }
}
