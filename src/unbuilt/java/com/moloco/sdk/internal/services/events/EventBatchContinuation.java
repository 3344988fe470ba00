/*
 * Keeps the suspended state of EventService.sendNamedEvent: the label bits in stateFlags, a saved
 * name, and the value the call resumes with.
 */
package com.moloco.sdk.internal.services.events;

import coroutines.ContinuationImpl;

public final class EventBatchContinuation extends ContinuationImpl {
    public int stateFlags;
    public String name;
    public Object result;
    public final EventService eventService;

    public EventBatchContinuation(EventService eventService, ContinuationImpl continuation) {
        super(continuation);
        this.eventService = eventService;
    }

    @Override
    public final Object invokeSuspend(Object out) {
        this.result = out;
        // marks the call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // Re-enters sendNamedEvent with this object as its continuation, next to fixed 0L and null
        // arguments.
        return this.eventService.sendNamedEvent(0L, null, null, this);
    }
}
