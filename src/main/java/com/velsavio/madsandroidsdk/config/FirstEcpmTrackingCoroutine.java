/*
 * Logs an ad format's eCPM and saves it under the format's enum name in the "firstecpmtracker"
 * preferences, where FirstEcpmStorage.getLastSessionEcpm reads it back. invoke builds a fresh
 * instance through create with the given continuation and runs invokeSuspend on it. The body never
 * suspends, so it finishes within that one call and returns Unit. Without a context the value is
 * only logged.
 */
package com.velsavio.madsandroidsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavio.madsandroidsdk.base.AdFormat;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FirstEcpmTrackingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdFormat $adFormat;
    public final double $ecpm;

    public FirstEcpmTrackingCoroutine(AdFormat adFormat, double ecpm, Continuation continuation) {
        // 2 is the arity, matching the two arguments of Function2.invoke.
        super(2, continuation);
        this.$adFormat = adFormat;
        this.$ecpm = ecpm;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FirstEcpmTrackingCoroutine(this.$adFormat, this.$ecpm, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((FirstEcpmTrackingCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // rethrows if the resumed result is a failure
        kotlin.ResultKt.throwOnFailure(obj);
        MediationUtils.INSTANCE.log(LogLevel.DEBUG, this.$adFormat + " - Impression Registered - Session First eCPM Tracked - eCPM: " + this.$ecpm);
        MediationUtils mediationUtils = MediationUtils.INSTANCE;
        Context context = mediationUtils.getContext();
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("firstecpmtracker", 0);
        } else {
            sharedPreferences = null;
        }
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
            // The double is narrowed to float, so 1.23456789 is stored as about 1.2345679, and
            // readers get that float back.
            editor.putFloat(this.$adFormat.name(), (float) this.$ecpm);
            // commit writes synchronously on the thread running this coroutine.
            editor.commit();
        }
        return Unit.INSTANCE;
    }
}
