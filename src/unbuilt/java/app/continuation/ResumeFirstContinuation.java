/*
 * Continuation for a suspended downloadToFile call on its owner. On resumption it stores the
 * value, sets label's sign bit and re-enters downloadToFile with itself.
 */
package app.continuation;

import coroutine.Continuation2;
import intrinsics.CoroutineSingletons;
import result.ResultUtils;

public final class ResumeFirstContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final FileDownloader owner;

    public ResumeFirstContinuation(FileDownloader owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        Object o = owner.downloadToFile(null, null, null, this);
        // The suspended marker is passed up unwrapped; any other value is wrapped in ResultUtils.
        if (o == CoroutineSingletons.COROUTINE_SUSPENDED) return o;
        return new ResultUtils(o);
    }
}
