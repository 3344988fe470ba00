/*
 * Object that implements many callback interfaces. Each instance holds a kind and a target given
 * at construction. Every method casts the target to the type it needs and forwards to it or
 * updates it, and kind chooses the target type where one method serves several. Calling a method
 * on an instance whose target is of another type throws ClassCastException. The work ranges from
 * recording timed entries, registering a crash component and scoring codecs to chaining Tasks,
 * requesting an integrity token, deriving frame periods and running database work.
 */
package app.dispatch5;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Display;

import app.core2.WebAdController;
import app.dispatch4.UploadScheduler;
import app.media.TrackFormat;
import app.util.ListenerEvent;

import codecs.CodecDetails;
import codecs.CodecLookup;
import codecs.Scorer;

import com.adsurge.adn.managers.localt.MMPIdFetcher;
import com.adsurge.adn.n.n_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.inject.Provider;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0_2;

import crash.NativeComponentHolder;

import decoders.CodecEntry;
import decoders.MraidLog;
import decoders.QueryException;

import functions.FontProvider;

import handlers.ProviderHandler;

import integrity.IntegrityClient;
import integrity.NonceResult;

import java.util.List;
import java.util.concurrent.Callable;

import logging.Logs;

import metrics.FrameCounters;

import playback.ContextHolder;

import queries.ContextQuery;

import storage.EventStore;

import sync.CriticalSection;

import transport.EventData;

import video.FrameTiming;

public final class TaskDispatcher implements ListenerEvent, com.adsurge.adn.b1.b_2.a_2, com.adsurge.adn.e0.e_2, SuccessContinuation, MraidLog, FontProvider, com.adsurge.adn.e.j.b_2, com.adsurge.adn.d.j, ProviderHandler, Scorer, com.adsurge.adn.i.g_2.a_2, MMPIdFetcher.AllDoneCallback, CriticalSection, n_2.f_2, Continuation {
    /**
     * Selects the branch in the methods that switch on it.
     */
    public final int kind;
    /**
     * Its run-time type must match what the called method casts it to; nothing checks this up
     * front.
     */
    public final Object target;

    public TaskDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public TaskDispatcher(PlaybackSnapshot snapshot, Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void a(float f) {
        ((com.adsurge.adn.k0.b_2) this.target).a(f);
    }

    @Override
    public void a(long j, com.adsurge.adn.d.v_2 v) {
        ((com.adsurge.adn.G.e_2) this.target).a(j, v);
    }

    @Override
    public void a_7(Object obj) {
        // For kind 13 the target is an Exception passed with the argument to a static helper;
        // every other kind treats the target as the receiver.
        switch (this.kind) {
            case 13:
                com.adsurge.adn.m.b_2.a((Exception) this.target, (com.adsurge.adn.m.f_2.a_2) obj);
                return;
            default:
                ((com.adsurge.adn.H.k_2) this.target).a((com.adsurge.adn.H.c_2) obj);
                return;
        }
    }

    @Override
    public void a(com.adsurge.adn.i.g_2 item) {
        ((com.adsurge.adn.I.c_2) this.target).a((com.adsurge.adn.I.c_2.b_2) item);
    }

    @Override
    public int a(Object obj) {
        return n_2.a((com.adsurge.adn.a.m_2) this.target, (com.adsurge.adn.n.j) obj);
    }

    @Override
    public void accept(Object obj) {
        media.player.TimedOutput output = (media.player.TimedOutput) this.target;
        media.player.TimeWindow window = (media.player.TimeWindow) obj;
        // The entry keeps the window start time together with the window's items serialized
        // against its duration.
        media.player.TimedEntry entry = new media.player.TimedEntry(window.startTime, media.player.MediaUtils.serializeBundle(window.items, window.duration));
        // Every entry is recorded, including ones that are not emitted below.
        output.entries.add(entry);
        long j = output.startLimit;
        // The sentinel equals Long.MIN_VALUE + 1 and means no limit, so every entry is emitted.
        // Otherwise only windows starting at or after the limit are emitted; with a limit of 5000,
        // a window at 5000 is emitted and one at 4999 is not.
        if (j == -9223372036854775807L || window.startTime >= j) {
            output.emit(entry);
        }
    }

    @Override // com.adsurge.adn.managers.localt.MMPIdFetcher.AllDoneCallback
    public void onAllDone(List list) {
        ((com.adsurge.adn.managers.localt.a_2) this.target).c(list);
    }

    @Override
    public void handle(Provider provider) {
        NativeComponentHolder holder = (NativeComponentHolder) this.target;
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The resolved component replaces whatever the holder held before.
        holder.component.set((CrashlyticsNativeComponent) provider.get());
    }

    @Override
    public int score(Object obj) {
        // Kind 8 scores a TrackFormat against a CodecEntry; every other kind scores a media format
        // against CodecDetails. Both return 1 for a match and 0 otherwise.
        switch (this.kind) {
            case 8:
                TrackFormat format = (TrackFormat) this.target;
                CodecEntry entry = (CodecEntry) obj;
                // -1 survives only when supports throws QueryException, so callers can tell a
                // failed query from an unsupported format.
                int score = -1;
                try {
                    score = entry.supports(format) ? 1 : 0;
                } catch (QueryException unused) {
                }
                return score;
            default:
                androidx.media3.common.b_2 mediaFormat = (androidx.media3.common.b_2) this.target;
                CodecDetails codec = (CodecDetails) obj;
                String str = codec.type;
                // The type must equal the format's m field or its alternative type, and only then
                // is isSupported called; for example a matching type that isSupported rejects
                // scores 0.
                return (str.equals(mediaFormat.m) || str.equals(CodecLookup.alternativeType(mediaFormat))) && codec.isSupported(mediaFormat, false) ? 1 : 0;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws Exception {
        // Kind 24 runs the Runnable and yields a completed Task with a null result; every other
        // kind calls the Callable, and any exception it throws leaves this method.
        switch (this.kind) {
            case 24:
                ((Runnable) this.target).run();
                return Tasks.forResult(null);
            default:
                return (Task) ((Callable) this.target).call();
        }
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object obj) {
        IntegrityClient client = (IntegrityClient) this.target;
        NonceResult result = (NonceResult) obj;
        // The cloud project number is parsed from a string, so a value that is not a decimal long
        // throws NumberFormatException before any request; the nonce comes from the previous
        // task's result.
        return client.manager.requestIntegrityToken(IntegrityTokenRequest.builder().setCloudProjectNumber(Long.parseLong(client.projectNumber)).setNonce(result.nonce).build());
    }

    public void updateFrameDuration(Display display) {
        FrameTiming timing = (FrameTiming) this.target;
        timing.getClass();
        if (display != null) {
            // The period in nanoseconds is 1e9 divided by the refresh rate and truncated, so 60 Hz
            // gives 16,666,666 ns.
            long refreshRate = (long) (1.0E9d / display.getRefreshRate());
            timing.refreshPeriodNs = refreshRate;
            // 80 percent in integer arithmetic: 16,666,666 * 80 / 100 gives 13,333,332.
            timing.reducedPeriodNs = (refreshRate * 80) / 100;
        } else {
            Logs.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // Without a display, both periods are set to the same no-value sentinel that accept
            // checks.
            timing.refreshPeriodNs = -9223372036854775807L;
            timing.reducedPeriodNs = -9223372036854775807L;
        }
    }

    @Override
    public void invoke(Object obj) {
        int i = this.kind;
        PlaybackListener listener = (PlaybackListener) obj;
        switch (i) {
            // Kind 0 attaches the target ContextHolder to the listener; every other kind adds
            // frame counts. Both need the listener to be a FontInfo.
            case 0:
                ((FontInfo) listener).contextHolder = (ContextHolder) this.target;
                return;
            default:
                FrameCounters counters = (FrameCounters) this.target;
                FontInfo info = (FontInfo) listener;
                // The totals build up across calls, so invoking twice with the same counters adds
                // each count twice.
                info.primaryTotal += counters.primaryCount;
                info.secondaryTotal += counters.secondaryCount;
                return;
        }
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 20:
                // Kind 20 deletes every dropped-event row and stamps the upload time from the
                // store's clock. endTransaction commits only when setTransactionSuccessful was
                // reached, so either both statements apply or neither does.
                EventStore store = (EventStore) ((a0_2) this.target).i;
                SQLiteDatabase database = store.database();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            default:
                WebAdController controller = (WebAdController) this.target;
                // Each event returned by the query is handed to the scheduler in turn, with the
                // same fixed arguments for all.
                for (EventData event : (Iterable<EventData>) ((EventStore) controller.secondary).query(new ContextQuery())) {
                    ((UploadScheduler) controller.scheduler).scheduleUpload(event, 1, false);
                }
                return null;
        }
    }

    @Override
    public Object get() {
        // Kinds 3 and 4 and the default each expect a different target type, but all of them
        // return the result of d().
        switch (this.kind) {
            case 3:
                return ((com.adsurge.adn.k0.d_2) this.target).d();
            case 4:
                return ((com.adsurge.adn.k0.f_2) this.target).d();
            default:
                return ((com.adsurge.adn.k0.j) this.target).d();
        }
    }
}
