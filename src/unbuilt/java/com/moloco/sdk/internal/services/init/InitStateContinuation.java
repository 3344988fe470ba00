/*
 * Keeps the suspended state of the initializer's fetchInit. It saves user and device info, an
 * AcmEvent handle, a config, a recorder and an initializer reference, so all of them outlive the
 * suspension.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.AcmEvent;
import com.moloco.sdk.acm.recorder.DefaultRecorder;
import com.moloco.sdk.internal.services.DeviceInfo;
import com.moloco.sdk.internal.services.UserInfo;

import coroutines.ContinuationImpl;

public final class InitStateContinuation extends ContinuationImpl {
    public int stateFlags;
    public Object state;
    public UserInfo userTracker;
    public DeviceInfo deviceInfo;
    public AcmEvent acmHandle;
    public Object config;
    public BidMachineInitializer initService;
    public DefaultRecorder recorder;
    public Object result;
    public final BidMachineInitializer initService2;

    public InitStateContinuation(BidMachineInitializer initializer, ContinuationImpl continuation) {
        super(continuation);
        this.initService2 = initializer;
    }

    @Override
    public final Object invokeSuspend(Object out) {
        this.result = out;
        // marks the call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // Resumes fetchInit on the initializer from the constructor, with this object as its
        // continuation and three null arguments.
        return this.initService2.fetchInit(null, null, null, this);
    }
}
