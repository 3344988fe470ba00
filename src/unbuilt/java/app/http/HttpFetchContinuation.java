/*
 * Continuation for its owner's execute call that carries a request, connection, coroutine context,
 * response and session state. Resuming stores the value, sets label's sign bit and re-enters
 * execute with itself. Unlike the other continuations, it returns execute's result directly, with
 * no wrapping.
 */
package app.http;

import call.CallInfo;

import coroutine.Continuation2;

import java.net.HttpURLConnection;

import kotlin.coroutines.CoroutineContext;

import request.RequestData;

import state.SessionState;

public final class HttpFetchContinuation extends Continuation2 {
    public CoroutineContext context;
    public HttpURLConnection connection;
    public int label;
    public final BidMachineInitializer owner;
    public RequestData request;
    public Object result;

    public CallInfo response;
    public SessionState sessionState;

    public HttpFetchContinuation(BidMachineInitializer owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
