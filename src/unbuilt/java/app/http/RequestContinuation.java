/*
 * Continuation for RequestFailureHandler.handleFailure. Resuming stores the value, sets label's
 * sign bit and re-enters handleFailure with null arguments and itself, returning its result
 * directly.
 */
package app.http;

import continuation.Completion;
import coroutine.Continuation2;
import failure.RequestFailureHandler;
import request.RequestData;

public final class RequestContinuation extends Continuation2 {
    public Throwable error;
    public int label;
    public RequestData request;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return RequestFailureHandler.handleFailure(null, null, null, this);
    }

    public RequestContinuation(Completion completion) {
        super(completion);
    }
}
