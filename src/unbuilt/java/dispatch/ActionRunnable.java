/*
 * Runs one of many unrelated deferred actions, chosen by the variant fixed at construction, on
 * whatever thread executes it. Each case casts the stored target and argument to the types that
 * case expects and makes one call or a short sequence, so the pair must be built with matching
 * types or run throws ClassCastException. Most cases just forward the argument to a method on the
 * target; a few guard against null observers, empty strings or cancellation, and case 28 applies a
 * queued playback state update to the player. Any variant outside 0 to 28 updates a list of state
 * listeners.
 */
package dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.LongSparseArray;

import bundles.PlaylistBundle;

import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.callbacks.AdErrorListener;
import com.adsurge.adn.core.Initializer;
import com.adsurge.adn.setup.Bootstrap;
import com.adsurge.adn.setup.Config;
import com.adsurge.adn.setup.ConfigClient;
import com.adsurge.adn.setup.ConfigLoader;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.unity3d.services.store.core.api.Store;
import com.vungle.ads.internal.persistence.FilePreferences;

import consumers.ValueConsumer;

import app.media.DispatchingCallback;

import frames.FrameData;

import futures.CancelledMarker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.android.HandlerContext;

import app.state2.LiveValue;

import mediacore.PeriodInfo;
import mediacore.TimelineData;

import mediautil.Checks;
import mediautil.ValueSource;

import notifications.NotificationParams;

import observers.SessionObserver;

import overlay.ControllerListener;
import overlay.ViewController;

import periods.PeriodId;

import player.PlaybackState;
import player.PlayerCore;
import player.PlaylistTimeline;
import player.SourceHolder;

import playlists.PlaylistLoader;
import playlists.PlaylistRequest;
import playlists.PlaylistTracker;

import app.listener.ProviderFactory;

import queues.TaskQueue;

import render.RenderEvent;
import render.RenderResult;

import sessions.RenderSession;

import sinks.ResultSink;

import sparse.SparseTarget;
import sparse.SparseUpdates;

import statebus.StateConsumer;

import tasks.QueuedTask;

import tokens.TokenStore;

import updates.StateUpdate;

import watchers.StateListener;

import app.core2.WorkGenerationalId;

import workers.ExecutionTracker;
import workers.WorkRunner;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the case in run; it cannot change after construction.
     */
    public final int variant;

    /**
     * Receiver of the action; its expected type depends on variant.
     */
    public final Object target;

    /**
     * Second operand, usually passed to the target; case 6 tolerates it being null.
     */
    public final Object argument;

    public ActionRunnable(int i, Object obj, Object obj2) {
        this.variant = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Starts true and is cleared only by case 28, when the update does not move the position.
        boolean positionChanged = true;
        switch (this.variant) {
            case 0:
                ((Initializer) this.target).initialize((Context) this.argument);
                return;
            case 1:
                ((Initializer.Starter) this.target).start((Context) this.argument);
                return;
            case 2:
                InMobiSdk.b((SdkInitializationListener) this.target, (String) this.argument);
                return;
            case 3:
                Store.a((Integer) this.target, (String) this.argument);
                return;
            case 4:
                PlaylistLoader loader = (PlaylistLoader) this.target;
                PlaylistRequest request = (PlaylistRequest) this.argument;
                ProviderFactory providerFactory = loader.factory;
                Uri uri = request.uri;
                ((PlaylistBundle) ((PlaylistTracker) providerFactory.target).state.entries.get(uri)).refresh(true);
                return;
            case 5:
                FilePreferences.a((FilePreferences) this.target, (HashMap) this.argument);
                return;
            case 6:
                TokenStore store = (TokenStore) this.target;
                String str = (String) this.argument;
                // Null or empty tokens are ignored, so nothing is submitted and no callback is
                // created.
                if (str != null && !str.isEmpty()) {
                    store.submit(str, new DispatchingCallback(store, 22));
                    return;
                }
                return;
            case 7:
                PlaylistBundle bundle = (PlaylistBundle) this.target;
                Uri uri2 = (Uri) this.argument;
                // The loading flag is cleared before load runs, so load observes it as false.
                bundle.loading = false;
                bundle.load(uri2);
                return;
            case 8:
                CancellableContinuationImpl continuation = (CancellableContinuationImpl) this.target;
                HandlerContext handlerContext = (HandlerContext) this.argument;
                int i = HandlerContext.g;
                // Resumes the continuation with Unit directly on the current thread instead of
                // dispatching it through the handler context.
                continuation.resumeUndispatched(handlerContext, Unit.INSTANCE);
                return;
            case 9:
                ((AdErrorListener) this.target).onError((AdSurgeAdError) this.argument);
                return;
            case 10:
                ValueSource source = (ValueSource) this.target;
                ((ValueConsumer) this.argument).accept(source.get());
                return;
            case 11:
                ((ExecutionTracker) this.target).onExecuted((WorkGenerationalId) this.argument, false);
                return;
            case 12:
                WorkRunner runner = (WorkRunner) this.target;
                Future future = (ListenableFuture) this.argument;
                // If the runner's result has already been marked cancelled, the given future is
                // cancelled too, with true allowing a running task to be interrupted; otherwise
                // nothing happens.
                if (runner.resultFuture.value instanceof CancelledMarker) {
                    future.cancel(true);
                    return;
                }
                return;
            case 13:
                FirebaseApp firebaseApp = (FirebaseApp) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                Context applicationContext = firebaseApp.getApplicationContext();
                String persistenceKey = firebaseApp.getPersistenceKey();
                // Throws before touching preferences if the context is null or the persistence key
                // is null or empty.
                Preconditions.checkNotNull(applicationContext);
                Preconditions.checkNotEmpty(persistenceKey);
                // Mode 0 opens a private preferences file named per persistence key, so each
                // Firebase app keeps its own value.
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.google.firebase.appcheck.debug.store.".concat(persistenceKey), 0);
                String string = sharedPreferences.getString("com.google.firebase.appcheck.debug.DEBUG_SECRET", null);
                // On first use a random UUID is generated and stored; later runs return the stored
                // one, so the result stays stable across calls.
                if (string == null) {
                    string = UUID.randomUUID().toString();
                    // apply writes asynchronously, so the result is set below before the write is
                    // guaranteed to reach disk.
                    sharedPreferences.edit().putString("com.google.firebase.appcheck.debug.DEBUG_SECRET", string).apply();
                }
                taskCompletionSource.setResult(string);
                return;
            case 14:
                com.mbridge.msdk.config.component.pipeline.a_2.c((com.mbridge.msdk.config.component.pipeline.a_2) this.target,
                        (com.mbridge.msdk.config.component.base.b_2) this.argument);
                return;
            case 15:
                ViewController controller = (ViewController) this.target;
                RenderResult result = (RenderResult) this.argument;
                ControllerListener listener = controller.listener;
                // Without a listener the result is dropped; with one, the listener is treated as
                // NotificationParams and its value receives the result.
                if (listener != null) {
                    NotificationParams notificationParams = (NotificationParams) listener;
                    ((ResultSink) notificationParams.value).deliver(result);
                    return;
                }
                return;
            case 16:
                SparseUpdates.apply((SparseTarget) this.target, (LongSparseArray) this.argument);
                return;
            case 17:
                DefaultFirebaseAppCheck.b((DefaultFirebaseAppCheck) this.target, (AppCheckToken) this.argument);
                return;
            case 18:
                DefaultFirebaseAppCheck.g((DefaultFirebaseAppCheck) this.target, (TaskCompletionSource) this.argument);
                return;
            case 19:
                ((StateConsumer) this.target).accept(this.argument);
                return;
            case 20:
                ((TaskQueue) this.target).enqueue((QueuedTask) this.argument);
                return;
            case 21:
                ((Bootstrap.ContextTask) this.target).execute((Context) this.argument);
                return;
            case 22:
                Bootstrap.ContextStep.launch((Bootstrap.ContextStep) this.target, (Context) this.argument);
                return;
            case 23:
                ((ConfigClient) this.target).onConfig((ConfigLoader.ConfigResult) this.argument);
                return;
            case 24:
                ((ConfigLoader) this.target).apply((Config) this.argument);
                return;
            case 25:
                RenderSession session = (RenderSession) this.target;
                FrameData frame = (FrameData) this.argument;
                SessionObserver observer = session.observer;
                // The observer is read once into a local, and a null observer silently drops the
                // frame; cases 26 and 27 follow the same pattern for results and events.
                if (observer != null) {
                    observer.onFrame(session, frame);
                    return;
                }
                return;
            case 26:
                RenderSession session2 = (RenderSession) this.target;
                RenderResult renderResult = (RenderResult) this.argument;
                SessionObserver observer2 = session2.observer;
                if (observer2 != null) {
                    observer2.onResult(session2, renderResult);
                    return;
                }
                return;
            case 27:
                RenderSession session3 = (RenderSession) this.target;
                RenderEvent renderEvent = (RenderEvent) this.argument;
                SessionObserver observer3 = session3.observer;
                if (observer3 != null) {
                    observer3.onEvent(session3, renderEvent);
                    return;
                }
                return;
            case 28:
                PlayerCore player = (PlayerCore) this.target;
                StateUpdate update = (StateUpdate) this.argument;
                // Each update carries how many pending operations it acknowledges; for example 3
                // pending minus 2 acknowledged leaves 1, and the update is not applied yet.
                int pendingAcks = player.pendingOperationAcks - update.operationAcks;
                player.pendingOperationAcks = pendingAcks;
                // A discontinuity is remembered even when the update is skipped, so it is reported
                // with the next applied update.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                // The state is applied only once every pending operation is acknowledged; a
                // nonzero count discards this update apart from its discontinuity flag.
                if (pendingAcks == 0) {
                    TimelineData timeline = ((PlaybackState) update.state).timeline;
                    // Moving from a non-empty to an empty timeline resets the masking index to -1
                    // and the masking position to 0.
                    if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List childTimelines = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        // The update's child timelines must match the holders one to one, or
                        // checkState fails; each holder then takes the child at its index.
                        Checks.checkState(childTimelines.size() == player.holders.size());
                        for (int index = 0; index < childTimelines.size(); index++) {
                            ((SourceHolder) player.holders.get(index)).timeline = (TimelineData) childTimelines.get(index);
                        }
                    }
                    boolean discontinuity = player.pendingDiscontinuity;
                    // Stays at this constant unless a position change is computed below.
                    long startPositionUs = -9223372036854775807L;
                    if (discontinuity) {
                        // The same period with a requested position equal to the current position
                        // means the discontinuity does not move playback, so positionChanged
                        // becomes false.
                        if (((PlaybackState) update.state).periodId.equals(player.playbackState.periodId) && ((PlaybackState) update.state).requestedPositionUs == player.playbackState.positionUs) {
                            positionChanged = false;
                        }
                        if (positionChanged) {
                            // For a non-nested period in a non-empty timeline the period's offset
                            // is added; for example a requested 5,000,000 us plus an offset of
                            // 1,000,000 us gives 6,000,000 us.
                            if (!timeline.isEmpty() && !((PlaybackState) update.state).periodId.isNested()) {
                                PlaybackState state = (PlaybackState) update.state;
                                PeriodId periodId = state.periodId;
                                long requestedPositionUs = state.requestedPositionUs;
                                Object uid = periodId.uid;
                                PeriodInfo period = player.period;
                                timeline.getPeriod(uid, period);
                                startPositionUs = requestedPositionUs + period.offsetUs;
                            } else {
                                // Nested periods or an empty timeline use the requested position
                                // unchanged.
                                startPositionUs = ((PlaybackState) update.state).requestedPositionUs;
                            }
                        }
                    } else {
                        // With no pending discontinuity the position is reported as unchanged.
                        startPositionUs = -9223372036854775807L;
                        positionChanged = false;
                    }
                    // The pending flag is cleared before updateState so the next batch starts
                    // fresh; the stored reason is passed along as is.
                    player.pendingDiscontinuity = false;
                    player.updateState((PlaybackState) update.state, 1, positionChanged, player.pendingDiscontinuityReason, startPositionUs, -1);
                    return;
                }
                return;
            default:
                // Every variant not matched above, including negatives and values above 28, lands
                // here.
                List listeners = (List) this.target;
                LiveValue liveValue = (LiveValue) this.argument;
                // Throws NullPointerException here if the listener list is null, before any
                // listener is touched.
                listeners.getClass();
                for (StateListener stateListener : (List<StateListener>) listeners) {
                    // Each listener stores the live value's current value and is then notified
                    // with its key and that value.
                    Object current = stateListener.value = liveValue.current;
                    stateListener.dispatch(stateListener.key, current);
                }
                return;
        }
    }
}
