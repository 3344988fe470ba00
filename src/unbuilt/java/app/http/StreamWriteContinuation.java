/*
 * Continuation for StreamWriting.write. Resuming stores the value, sets label's sign bit and
 * re-enters write with itself; it returns the result directly and lets any IOException propagate.
 */
package app.http;

import continuation.Completion;
import coroutine.Continuation2;
import streams.StreamWriting;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamWriteContinuation extends Continuation2 {
    public OutputStream output;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) throws IOException {
        this.result = result;
        label |= 0x80000000;
        return StreamWriting.write(null, null, this);
    }

    public StreamWriteContinuation(Completion completion) {
        super(completion);
    }
}
