/*
 * Coroutine body that reports a LoadFailure event for one ad. It stores the ad given at
 * construction and passes it with the sample rate from Configs into DatadogEventBuilder. The
 * result is wrapped in a DatadogEvent and sent through EventReporter. invoke creates an instance
 * for the given continuation and runs invokeSuspend, which returns Unit without suspending.
 */
package com.velsavio.madsandroidsdk.events.helper;

import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd;
import com.velsavio.madsandroidsdk.config.Configs;
import com.velsavio.madsandroidsdk.events.DatadogEvent;
import com.velsavio.madsandroidsdk.events.models.EventType;
import com.velsavio.madsandroidsdk.events.reporter.EventReporter;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReportLoadFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The same ad reference is shared by every instance that create makes from this one.
     */
    public final ABaseMediationAd ad;

    public ReportLoadFailure(ABaseMediationAd aBaseMediationAd, Continuation continuation2) {
        super(2, continuation2);
        this.ad = aBaseMediationAd;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // Passes the same ad on, so the coroutine that runs reports the ad this lambda was built
        // with.
        return new ReportLoadFailure(this.ad, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportLoadFailure) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.LoadFailure;
        // The ad goes to the builder as is, after the sample rate read from Configs at run time.
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, Configs.INSTANCE.getDataDogSampleRate(), this.ad)));
        return Unit.INSTANCE;
    }
}
