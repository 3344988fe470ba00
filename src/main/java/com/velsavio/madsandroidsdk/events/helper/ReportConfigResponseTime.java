/*
 * Coroutine body that reports a ConfigResponseTime event. It carries a duration, a success flag
 * and an endpoint, and passes them with a fixed 100 into DatadogEventBuilder. The result is
 * wrapped in a DatadogEvent and handed to EventReporter. invoke copies these values into a fresh
 * instance for the continuation and runs invokeSuspend, which completes with Unit.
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

public final class ReportConfigResponseTime extends SuspendLambda implements Function2<Object, Object, Object> {
    public final double durationSeconds;
    public final boolean success;
    public final String endpoint;

    public ReportConfigResponseTime(double d, boolean z, String str, Continuation continuation2) {
        super(2, continuation2);
        this.durationSeconds = d;
        this.success = z;
        this.endpoint = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // All three captured values move to the new instance, so the report reflects the
        // constructor arguments.
        return new ReportConfigResponseTime(this.durationSeconds, this.success, this.endpoint, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportConfigResponseTime) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.ConfigResponseTime;
        // The duration is multiplied by 1000000 and narrowed to int, which truncates toward zero:
        // 0.2500007 becomes 250000. Results above Integer.MAX_VALUE clamp to it, e.g. 3000 gives
        // 2147483647.
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, 100, Boolean.valueOf(this.success), this.endpoint, new Integer((int) (this.durationSeconds * 1000000)))));
        return Unit.INSTANCE;
    }
}
