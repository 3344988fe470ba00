/*
 * Keeps the suspended state of EventService.sendEvent. The sender, the payload and batch messages,
 * a timestamp and the pending request are saved in fields, so they survive while the call is
 * suspended.
 */
package com.moloco.sdk.internal.services.events;

import com.moloco.sdk.EventMessage;

import coroutines.ContinuationImpl;
import requests.EventRequest;

public final class EventSendContinuation extends ContinuationImpl {
    public int stateFlags;
    public EventService sender;
    public EventMessage payload;
    public EventMessage batch;
    public EventMessage retryBatch;
    public long timestamp;
    public EventRequest request;
    public Object result;
    public final EventService eventService;

    public EventSendContinuation(EventService eventService, ContinuationImpl continuation) {
        super(continuation);
        this.eventService = eventService;
    }

    @Override
    public final Object invokeSuspend(Object out) {
        this.result = out;
        // marks the call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // Re-enters sendEvent with this object; a stateFlags value of 2 now reads 0x80000002, so
        // the lower bits stay intact.
        return this.eventService.sendEvent(0L, null, this);
    }
}
