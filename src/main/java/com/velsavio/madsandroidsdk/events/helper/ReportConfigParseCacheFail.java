/*
 * Coroutine body that reports a ConfigParseCacheFail event. It builds the event through
 * DatadogEventBuilder, wraps it in a DatadogEvent and hands it to EventReporter. invoke creates a
 * fresh instance for the given continuation and runs invokeSuspend straight through, returning
 * Unit.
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

public final class ReportConfigParseCacheFail extends SuspendLambda implements Function2<Object, Object, Object> {
    public ReportConfigParseCacheFail(Continuation continuation2) {
        super(2, continuation2);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        // The lambda captures no state, so a new instance needs only the continuation.
        return new ReportConfigParseCacheFail(continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportConfigParseCacheFail) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        EventType eventType = EventType.ConfigParseCacheFail;
        // The sample rate is read from Configs each time this body runs, not when the lambda is
        // created, so a changed config value applies to the next report.
        EventReporter.report(new DatadogEvent(eventType, DatadogEventBuilder.buildEvent(eventType, Configs.INSTANCE.getDataDogSampleRate())));
        return Unit.INSTANCE;
    }
}
