/*
 * Reports that showing a mediation ad failed, as a two-argument suspending block that holds that
 * ad. Each run builds a ShowFailure event from the configured sample rate and the ad, wraps it in
 * a DatadogEvent, hands it to EventReporter and returns Unit without ever suspending.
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

public final class ShowFailureReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    final public ABaseMediationAd ad;
    public ShowFailureReporter(ABaseMediationAd ad,Continuation continuation) {
        super(2,continuation);
        this.ad = ad;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowFailureReporter(ad,continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is ignored; a new copy tied to the continuation passed second runs
        // the body with Unit as its input.
        return new ShowFailureReporter(ad,(Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throws if the coroutine was resumed with a failure result
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.ShowFailure;
        // The sample rate is read from Configs at each run rather than at construction.
        EventReporter.report(new DatadogEvent(eventType,DatadogEventBuilder.buildEvent(eventType,Configs.INSTANCE.getDataDogSampleRate(), ad)));
        return Unit.INSTANCE;
    }
}
