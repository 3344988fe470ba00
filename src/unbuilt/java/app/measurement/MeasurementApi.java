/*
 * Turns the platform MeasurementManager's callback calls into suspending calls that take a
 * Continuation2. Each public method forwards to a static Impl counterpart and passes the instance
 * as an explicit argument. The callback-based Impls wrap the intercepted completion in a
 * cancellable continuation and make it cancellable. They then hand the manager an ea executor plus
 * a ContinuationReceiver around that continuation and read the continuation's result.
 * registerWebSourcesImpl instead runs a SuspendBlock inside coroutineScope. The only state the
 * methods share is the final manager field set by the constructor.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import com.applovin.impl.ea;

import blocks.SuspendBlock;
import continuation.Continuation2;
import intrinsics.CoroutineSingletons;
import intrinsics.FontRequestResult;
import receivers.ContinuationReceiver;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScopeKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspending wrappers over the platform MeasurementManager. Each call hands the manager a receiver
 * that resumes the caller's continuation. It then returns either COROUTINE_SUSPENDED or the
 * finished value.
 */
public abstract class MeasurementApi {

    /**
     * Every Impl reads the manager through this field rather than taking it as an argument, so
     * each call on an instance goes to the manager given at construction.
     */
    public final MeasurementManager measurementManager;

    public MeasurementApi(MeasurementManager measurementManager) {
        // A null manager fails here with NullPointerException rather than at the first call.
        measurementManager.getClass();
        this.measurementManager = measurementManager;
    }

    /**
     * Each public method adds nothing beyond forwarding to its static Impl with this as the first
     * argument, so behaviour changes belong in the Impl methods.
     */
    @Nullable
    public Object deleteRegistrations(@NotNull DeletionRequest deleteRegistrationsRequest, @NotNull Continuation2 completion) {
        return deleteRegistrationsImpl(this, deleteRegistrationsRequest, completion);
    }

    @Nullable
    public Object getMeasurementApiStatus(@NotNull Continuation2 completion) {
       return getMeasurementApiStatusImpl(this, completion);
    }

    @Nullable
    public Object registerSource(@NotNull Uri attributionSource, @Nullable InputEvent inputEvent, @NotNull Continuation2 completion) {
        return registerSourceImpl(this, attributionSource, inputEvent, completion);
    }

    /**
     * The request type keeps the name BidMachineInitializer. It is handed on unchanged to the
     * SuspendBlock built in registerWebSourcesImpl.
     */
    @Nullable
    public Object registerWebSources(@NotNull BidMachineInitializer registrationRequest, @NotNull Continuation2 completion) {
        return registerWebSourcesImpl(this, registrationRequest, completion);
    }

    @Nullable
    public Object registerTrigger(@NotNull Uri trigger, @NotNull Continuation2 completion) {
        return registerTriggerImpl(this, trigger, completion);
    }

    @Nullable
    public Object registerWebTrigger(@NotNull WebTriggerRequest request, @NotNull Continuation2 completion) {
        return registerWebTriggerImpl(this, request, completion);
    }

    @Nullable
    public Object fetchDebugKeys(@NotNull EventTrackerContract request, @NotNull Continuation2 completion) {
        return fetchDebugKeysImpl(this, request, completion);
    }

    public static Object deleteRegistrationsImpl(MeasurementApi api, DeletionRequest request, Continuation2 completion) {
        // Wrapping the intercepted form of completion, rather than completion itself, lets the
        // resumption go through the caller's dispatcher when the receiver fires.
        CancellableContinuationImpl continuation = new CancellableContinuationImpl<>(1, FontRequestResult.intercepted(completion));
        continuation.initCancellability();
        MeasurementManager manager = (api).measurementManager;
        throw null;
    }

    public static Object getMeasurementApiStatusImpl(final MeasurementApi api, Continuation2 completion) {
        final CancellableContinuationImpl continuation  = new CancellableContinuationImpl(1, FontRequestResult.intercepted(completion));
        // Cancellability is initialised before the continuation is handed to the manager.
        continuation.initCancellability();
        // The receiver must exist before the manager call, because the manager may report its
        // outcome through it at once or later on the executor.
        final ContinuationReceiver receiver = new ContinuationReceiver(continuation);

        final MeasurementManager manager = (api).measurementManager;

        // A fresh ea is built on each call and passed in the executor position, which is where the
        // manager runs the receiver.
        final ea executor = new ea(5);
        manager.getMeasurementApiStatus(executor, receiver);
        // getResult gives COROUTINE_SUSPENDED while the manager has not answered. Otherwise it
        // gives the status value, which is returned as is.
        final Object result = continuation.getResult();

        return result;
    }

    /**
     * inputEvent is nullable and is passed to the manager unchanged. The attribution source Uri is
     * passed the same way.
     */
    public static Object registerSourceImpl(final MeasurementApi api, Uri attributionSource, InputEvent inputEvent, Continuation2 completion) {
        final CancellableContinuationImpl continuation = new CancellableContinuationImpl(1, FontRequestResult.intercepted(completion));
        continuation.initCancellability();
        final ContinuationReceiver receiver = new ContinuationReceiver(continuation);
        final MeasurementManager manager = (api).measurementManager;
        final ea executor = new ea(5);
        manager.registerSource(attributionSource, inputEvent, executor, receiver);
        // Unlike the status call, a registration that has already completed yields Unit rather
        // than the receiver's value.
        Object result = continuation.getResult();
        // The identity test against the marker tells a pending call from a finished one. For
        // example, if the receiver has already run, getResult holds its value, and Unit is
        // returned in its place.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }

        return Unit.INSTANCE;
    }

    /**
     * SuspendBlock captures the api and the request. coroutineScope then drives it with completion
     * as the caller's continuation.
     */
    public static Object registerWebSourcesImpl(MeasurementApi api, BidMachineInitializer request, Continuation2 completion) {
        // The work runs in its own coroutine scope, and Unit is returned when it finishes without
        // suspending.
        Object result = CoroutineScopeKt.coroutineScope( new SuspendBlock(api, request, null, 5), completion);
        // If the block suspends, the marker is passed up so the caller suspends too.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public static Object registerTriggerImpl(final MeasurementApi api, Uri trigger, Continuation2 completion) {
        // The set-up matches registerSourceImpl step for step. The only difference is that the
        // trigger Uri is the single payload passed to the manager.
        final CancellableContinuationImpl cancellable = new CancellableContinuationImpl(1, FontRequestResult.intercepted(completion));
        cancellable.initCancellability();
        final ContinuationReceiver receiver = new ContinuationReceiver(cancellable);
        final MeasurementManager manager = (api).measurementManager;
        final ea executor = new ea(5);
        manager.registerTrigger(trigger, executor , receiver);
        // Same completion rule as registerSource: the suspension marker or Unit.
        final Object result = cancellable.getResult();
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return  result;
        }
        return  Unit.INSTANCE;
    }

    public static Object registerWebTriggerImpl(MeasurementApi api, WebTriggerRequest request, Continuation2 completion) {
        // The continuation is built from the intercepted completion and made cancellable before
        // the manager is read, the same opening as the other callback-based Impls.
        CancellableContinuationImpl continuation = new CancellableContinuationImpl<>(1, FontRequestResult.intercepted(completion));
        continuation.initCancellability();
        MeasurementManager manager = (api).measurementManager;
        throw null;
    }

    public static Object fetchDebugKeysImpl(MeasurementApi api, EventTrackerContract  request, Continuation2 completion) {
        // fetchDebugKeysImpl takes an EventTrackerContract as its request. It opens with the same
        // continuation set-up as the other callback-based Impls.
        CancellableContinuationImpl continuation = new CancellableContinuationImpl<>(1, FontRequestResult.intercepted(completion));
        continuation.initCancellability();
        MeasurementManager manager = (api).measurementManager;
        throw null;
    }
}
