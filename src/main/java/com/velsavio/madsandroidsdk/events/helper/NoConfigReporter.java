/*
 * Reports that no configuration is available, as a two-argument suspending block that carries no
 * state of its own. Each run builds a NoConfig event from its type and the configured sample rate
 * alone, wraps it in a DatadogEvent, hands it to EventReporter and returns Unit without
 * suspending.
 */
package com.velsavio.madsandroidsdk.events.helper;

import com.velsavio.madsandroidsdk.config.Configs;
import com.velsavio.madsandroidsdk.events.DatadogEvent;
import com.velsavio.madsandroidsdk.events.models.EventType;
import com.velsavio.madsandroidsdk.events.reporter.EventReporter;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NoConfigReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public NoConfigReporter(Continuation continuation) {
        super(2, continuation);

    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NoConfigReporter( continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the second argument is used, as the continuation of a fresh copy that runs the body
        // with Unit.
        return new NoConfigReporter((Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throws if the coroutine was resumed with a failure result
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.NoConfig;
        // Uses the buildEvent form without an ad, since no ad is tied to this event.
        EventReporter.report(new DatadogEvent(eventType,DatadogEventBuilder.buildEvent(eventType,Configs.INSTANCE.getDataDogSampleRate())));
        return Unit.INSTANCE;
    }
}
