/*
 * Keeps the suspended state of CachedAd.initialize, saving the recorder, the ad unit id and the
 * mediation info across a suspension point.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.recorder.DefaultRecorder;
import com.moloco.sdk.publisher.MediationInfo;

import coroutines.ContinuationImpl;

public final class InitMediationContinuation extends ContinuationImpl {
    public int stateFlags;
    public CachedAd initService;
    public DefaultRecorder recorder;
    public String adUnitId;
    public MediationInfo mediationInfo;
    public Object result;
    public final CachedAd initService2;

    public InitMediationContinuation(CachedAd cachedAd, ContinuationImpl continuation) {
        super(continuation);
        this.initService2 = cachedAd;
    }

    @Override
    public final Object invokeSuspend(Object out) {
        this.result = out;
        // marks the call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // Resumes initialize on the CachedAd given to the constructor, not on the separately
        // stored initService field, passing this object and three nulls.
        return this.initService2.initialize(null, null, null, this);
    }
}
