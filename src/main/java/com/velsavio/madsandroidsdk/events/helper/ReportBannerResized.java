/*
 * Coroutine body that reports one BannerResized event. It builds the event through
 * DatadogEventBuilder with a fixed 100, wraps it in a DatadogEvent and passes it to EventReporter.
 * invoke binds a fresh instance to the given continuation and runs invokeSuspend, which contains
 * no suspension point and completes with Unit.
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

public final class ReportBannerResized extends SuspendLambda implements Function2<Object, Object, Object> {
    public ReportBannerResized(Continuation continuation2) {
        // Arity 2 matches the scope and continuation passed to invoke.
        super(2, continuation2);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new ReportBannerResized(continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportBannerResized) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed in is rethrown here, so nothing is reported in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.BannerResized;
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, 100)));
        return Unit.INSTANCE;
    }
}
