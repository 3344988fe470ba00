/*
 * Coroutine body that reports a ConfigResponseSuccess event. It carries a cached flag and a
 * response string, and passes both with the sample rate from Configs into DatadogEventBuilder. The
 * result is wrapped in a DatadogEvent for EventReporter. invoke makes a copy for the given
 * continuation and runs invokeSuspend, which ends with Unit.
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

public final class ReportConfigResponseSuccess extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean cached;
    /**
     * Passed through unchanged as the last builder argument; a null here reaches
     * DatadogEventBuilder as null.
     */
    public final String response;

    public ReportConfigResponseSuccess(boolean z, String str, Continuation continuation2) {
        super(2, continuation2);
        this.cached = z;
        this.response = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // Both captured values move into the new instance, so the coroutine that runs reports what
        // the constructor received.
        return new ReportConfigResponseSuccess(this.cached, this.response, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportConfigResponseSuccess) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.ConfigResponseSuccess;
        // Arguments go in the order sample rate, boxed cached flag, response.
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, Configs.INSTANCE.getDataDogSampleRate(), Boolean.valueOf(this.cached), this.response)));
        return Unit.INSTANCE;
    }
}
