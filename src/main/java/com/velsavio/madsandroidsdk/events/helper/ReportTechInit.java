/*
 * Coroutine body that reports one TechInit event. It builds the event through DatadogEventBuilder
 * with a fixed 100, wraps it in a DatadogEvent and hands it to EventReporter. invoke creates a
 * fresh instance for the given continuation and runs invokeSuspend, which has no suspension point
 * and returns Unit.
 */
package com.velsavio.madsandroidsdk.events.helper;

import com.velsavio.madsandroidsdk.events.DatadogEvent;
import com.velsavio.madsandroidsdk.events.models.EventType;
import com.velsavio.madsandroidsdk.events.reporter.EventReporter;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReportTechInit extends SuspendLambda implements Function2<Object, Object, Object> {
    public ReportTechInit(Continuation continuation2) {
        super(2, continuation2);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // No captured state, so only the continuation is passed on.
        return new ReportTechInit(continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportTechInit) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result handed in is rethrown before anything is reported.
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.TechInit;
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, 100)));
        return Unit.INSTANCE;
    }
}
