/*
 * Coroutine body that reports a ConfigRequest event. The event is built by DatadogEventBuilder
 * from the event type and the sample rate in Configs, then wrapped in a DatadogEvent and sent
 * through EventReporter. invoke creates a new instance for the given continuation and runs
 * invokeSuspend, which returns Unit without suspending.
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

import kotlinx.coroutines.CoroutineScope;

public final class ReportConfigRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public ReportConfigRequest(Continuation continuation2) {
        super(2, continuation2);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // No captured fields, so the copy needs only the continuation.
        return new ReportConfigRequest(continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportConfigRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.ConfigRequest;
        // Configs is queried on every run, so the reported sample rate follows the current
        // configuration.
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, Configs.INSTANCE.getDataDogSampleRate())));
        return Unit.INSTANCE;
    }
}
