package com.velsavio.madsandroidsdk.mediation;

import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener;
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure;

import fs.j;

import io.bidmachine.j2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that passes an initialization failure to the listener. failInitialization
 * launches it on the main dispatcher, so the callback runs there.
 */
public final class InitFailureJob extends j implements Function2 {
    public final IMAdsInitializationListener $listener;
    public final InitializationFailure $failure;

    public InitFailureJob(IMAdsInitializationListener iMAdsInitializationListener, InitializationFailure initializationFailure, ds.a_2 continuation) {
        super(2, continuation);
        this.$listener = iMAdsInitializationListener;
        this.$failure = initializationFailure;
    }

    @Override
    public final ds.a_2 create(Object obj, ds.a_2 continuation) {
        return new InitFailureJob(this.$listener, this.$failure, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InitFailureJob) create((CoroutineScope) coroutineScope, (ds.a_2) continuation)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        es.a_2 coroutineSingletons = es.a_2.COROUTINE_SUSPENDED;
        j2.U(obj);
        // The listener is called with no null check.
        this.$listener.onFailedToInitialize(this.$failure);
        return Unit.a;
    }
}
