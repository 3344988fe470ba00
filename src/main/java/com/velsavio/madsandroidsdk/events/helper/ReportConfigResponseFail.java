/*
 * Coroutine body that reports a ConfigResponseFail event. It carries a cached flag, which it
 * passes with the sample rate from Configs into DatadogEventBuilder, then wraps the result in a
 * DatadogEvent for EventReporter. invoke creates a copy bound to the given continuation and runs
 * invokeSuspend, which completes with Unit.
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

public final class ReportConfigResponseFail extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set once at construction and copied into every instance that create makes.
     */
    public final boolean cached;

    public ReportConfigResponseFail(boolean z, Continuation continuation2) {
        super(2, continuation2);
        this.cached = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // Copies cached into the new instance so the running coroutine reports the same flag.
        return new ReportConfigResponseFail(this.cached, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportConfigResponseFail) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.ConfigResponseFail;
        // The flag is boxed and passed after the sample rate.
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, Configs.INSTANCE.getDataDogSampleRate(), Boolean.valueOf(this.cached))));
        return Unit.INSTANCE;
    }
}
