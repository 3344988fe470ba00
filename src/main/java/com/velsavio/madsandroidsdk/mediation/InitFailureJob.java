/*
 * Coroutine body that hands an initialization failure to the app's listener;
 * MediationState.failInitialization launches it on the Main dispatcher. create builds a fresh
 * instance carrying the same listener and failure with the given continuation, invoke calls create
 * and then invokeSuspend, and invokeSuspend makes the single listener call.
 */
package com.velsavio.madsandroidsdk.mediation;

import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener;
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure;



import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class InitFailureJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final IMAdsInitializationListener $listener;
    public final InitializationFailure $failure;

    public InitFailureJob(IMAdsInitializationListener iMAdsInitializationListener, InitializationFailure initializationFailure, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, continuation);
        this.$listener = iMAdsInitializationListener;
        this.$failure = initializationFailure;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new InitFailureJob(this.$listener, this.$failure, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InitFailureJob) create((CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failed result, so the listener is not
        // called in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        this.$listener.onFailedToInitialize(this.$failure);
        return Unit.INSTANCE;
    }
}
