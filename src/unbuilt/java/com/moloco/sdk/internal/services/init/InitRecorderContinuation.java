/*
 * Keeps the suspended state of CachedAd.requestInit, saving the recorder and an AcmEvent handle
 * across a suspension point.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.AcmEvent;
import com.moloco.sdk.acm.recorder.DefaultRecorder;

import coroutines.ContinuationImpl;

public final class InitRecorderContinuation extends ContinuationImpl {
    public int stateFlags;
    public DefaultRecorder recorder;
    public AcmEvent acmHandle;
    public Object result;
    public final CachedAd initService2;

    public InitRecorderContinuation(CachedAd cachedAd, ContinuationImpl continuation) {
        super(continuation);
        this.initService2 = cachedAd;
    }

    @Override
    public final Object invokeSuspend(Object out) {
        this.result = out;
        // marks the call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // Re-enters requestInit with this object after storing the resumed value in result; a
        // stateFlags value of 1 now reads 0x80000001.
        return this.initService2.requestInit(null, null, this);
    }
}
