/*
 * Collects many unrelated callback interfaces in one class: each instance stores a target object
 * and an integer kind, and whichever interface method a caller invokes casts the target to the
 * type that method needs and acts on it. Only a_7, get and invoke switch on kind; the other
 * methods ignore it. If a target does not fit the method called on it, the cast throws
 * ClassCastException. The send method is the largest path, posting a gzip-compressed JSON body and
 * turning the HTTP result into a BackendResponse.
 */
package app.rendering;

import android.util.Log;

import androidx.media3.common.Metadata;

import com.adsurge.adn.a.H;
import com.adsurge.adn.a.r_2;
import com.adsurge.adn.a.s_2;
import com.adsurge.adn.a.y_2;
import com.adsurge.adn.d.o_2;
import com.adsurge.adn.j.M;
import com.adsurge.adn.j.n_2;
import com.adsurge.adn.j.v_2;
import com.amazon.aps.ads.util.ApsMraidHandler;
import com.amazon.device.ads.DTBMRAIDCloseButtonListener;
import com.applovin.shadow.okhttp3.Call;
import com.applovin.shadow.okhttp3.EventListener;
import com.applovin.shadow.okhttp3.internal.Util;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import appcheck.FirebaseAppCheckProvider;

import backend.BackendFactory;

import collect.ImmutableSequence;
import collect.SequenceBuilder;
import collect.SequenceSnapshot;

import dispatch.EventDispatcher;

import encoding.EncoderProvider;

import engine.AdResponseInfo;
import engine.PlaybackInfoHolder;

import errors.EncodingException;

import events.TimedEventListener;

import io.bidmachine.nativead.view.VideoPlayerActivity;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.sdk.LifecycleMetric;
import io.bidmachine.protobuf.sdk.MetricRequirement;
import io.bidmachine.protobuf.sdk.OverlapMetric;
import io.bidmachine.protobuf.sdk.VisibilityMetric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonEncoderConfig;
import json.JsonObjectWriter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import listeners.ListenerEvent;

import logging.App5;

import logmodel.FontThreadFactory;
import logmodel.LogResponse;

import messages.LazyMessage;

import observers.ObserverRegistry;

import payload.EventPayload;

import playback.PlaybackListener;
import playback.ScreenMetrics;

import player.PlayerActivityCompanion;

import refresh.RetryScheduler;

import renderer.RendererHost;

import request.MessageInfo;

import response.BackendResponse;

import selection.SelectionBuilder;
import selection.SelectionConfig;
import selection.TrackSelectionEntry;

import app.session.ParamSink;

import app.dispatch2.DispatchRunnable;

import text.CueBatch;

import tracks.TrackGroupInfo;

public final class CallbackAdapter implements LazyMessage, DTBMRAIDCloseButtonListener, OnSuccessListener, OnFailureListener, com.adsurge.adn.d.d_2.a_2, o_2.a_2, v_2.a_2, EventListener.Factory, TimedEventListener, ListenerEvent, SelectionBuilder {
    // Selects which of the callback behaviours this instance performs.
    public final int kind;
    /**
     * Receiver or value that each callback casts to its expected type; its runtime type must match
     * the method that will actually be called.
     */
    public final Object target;

    /**
     * Rethrows any Throwable without declaring it: the cast to the type parameter is erased at
     * runtime, so checked exceptions such as IOException pass through callers that do not declare
     * them. It never returns normally; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds 11 to 15 pass the target and the argument to static helpers, each case casting the
     * target to a different type; any other kind uses the target itself as the receiver.
     */
    @Override
    public final void a_7(Object obj) {
        switch(this.kind) {
            case 11:
                n_2.a((r_2)this.target, (y_2.c_2)obj);
                break;
            case 12:
                n_2.b_2.a((s_2)this.target, (y_2.c_2)obj);
                break;
            case 13:
                n_2.b_2.a((H)this.target, (y_2.c_2)obj);
                break;
            case 14:
                n_2.b_2.a((com.adsurge.adn.c.b_2)this.target, (y_2.c_2)obj);
                break;
            case 15:
                n_2.b_2.a((com.adsurge.adn.a.i_2)this.target, (y_2.c_2)obj);
                break;
            default:
                ((n_2.b_2)this.target).a((y_2.c_2)obj);
                break;
        }
    }

    /**
     * Maps the outcome onto a BackendResponse: connection failures while writing become 500,
     * encoding or other write failures become 400, redirects carry the Location URL, other non-200
     * codes carry no wait, and a 200 body is parsed for the next-request wait in milliseconds.
     * Exceptions from reading the response are rethrown through sneakyThrow.
     */
    public final BackendResponse send(MessageInfo messageInfo) throws IOException {
        try {
            BackendFactory cctTransportBackend = (BackendFactory)this.target;
            URL url = (URL)messageInfo.url;
            String tag = "TRuntime.".concat("CctTransportBackend");
            if (Log.isLoggable(tag, 4)) {
                Log.i(tag, String.format("Making request to: %s", url));
            }
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(cctTransportBackend.readTimeout);
            connection.setDoOutput(true);
            // Redirects are not followed automatically, so 301, 302 and 307 reach the check below
            // and go back to the caller with their target.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = (String)messageInfo.apiKey;
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            try (OutputStream outputStream = connection.getOutputStream();
                 OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                EncoderProvider encoderProvider = cctTransportBackend.encoderProvider;
                FontThreadFactory model = (FontThreadFactory)messageInfo.body;
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                JsonEncoderConfig config = (JsonEncoderConfig)encoderProvider.config;
                // Encoding goes through the backend's configured object and value encoders, its
                // fallback encoder and its null-skipping flag.
                JsonObjectWriter jsonRequestEncoder = new JsonObjectWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                jsonRequestEncoder.write(model);
                jsonRequestEncoder.finish();
                // The BufferedWriter is never closed, so without this flush its buffered text
                // would not reach the gzip stream before the resources close.
                jsonRequestEncoder.writer.flush();
            }
            catch (ConnectException | UnknownHostException exception) {
                App5.update("CctTransportBackend", "Couldn't open connection, returning with 500", exception);
                return new BackendResponse(500, null, 0L);
            }
            catch (EncodingException | IOException exception) {
                App5.update("CctTransportBackend", "Couldn't encode request, returning with 400", exception);
                return new BackendResponse(400, null, 0L);
            }
            int responseCode = connection.getResponseCode();
            Integer statusCode = responseCode;
            String tag2 = "TRuntime.".concat("CctTransportBackend");
            if (Log.isLoggable(tag2, 4)) {
                Log.i(tag2, String.format("Status Code: %d", statusCode));
            }
            App5.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
            App5.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
            // A missing Location header passes null to the URL constructor, which throws
            // MalformedURLException; that surfaces through sneakyThrow rather than as a response.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String locationString = connection.getHeaderField("Location");
                return new BackendResponse(responseCode, new URL(locationString), 0L);
            }
            // Other codes keep their status with no URL and zero wait; for example, a 503 becomes
            // BackendResponse(503, null, 0).
            if (responseCode != 200) {
                return new BackendResponse(responseCode, null, 0L);
            }
            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                long waitMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestWaitMillis;
                return new BackendResponse(responseCode, null, waitMillis);
            }
        }
        catch (Throwable throwable) {
            throw CallbackAdapter.sneakyThrow(throwable);
        }
    }

    /**
     * Replaces the shared list with a new one lacking this target while holding the registry lock,
     * leaving the old list object unchanged; Kotlin's minus removes only the first equal element,
     * so a listener added twice remains once.
     */
    public final void unregisterListener() {
        Function2 listener = (Function2)this.target;
        synchronized (ObserverRegistry.lock) {
            ObserverRegistry.listeners = CollectionsKt.minus((Iterable)ObserverRegistry.listeners, listener);
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public final EventListener create(Call call) {
        return Util.a((EventListener)this.target, call);
    }

    @Override
    public final void handleEvent(long time, EventPayload payload) {
        EventDispatcher.dispatch(time, payload, ((RendererHost)this.target).eventSink);
    }

    @Override
    public final Object get() {
        switch(this.kind) {
            case 0:
                return "Unsupported ViewComponentType - " + ((Rendering.Phase.ViewComponent.ViewComponentType)this.target).name();
            case 1:
                return "Unsupported EventName - " + ((Rendering.Phase.Event.EventName)this.target).name();
            case 2:
                return "Unsupported ScaleType - " + ((Rendering.Image.ScaleType)this.target).name();
            case 3:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity)this.target;
                PlayerActivityCompanion companion = VideoPlayerActivity.e;
                return "VideoPlayerActivity started, position: " + videoPlayerActivity.b;
            case 20:
                return "Unsupported Metric - " + ((MetricRequirement)this.target).getMetricCase().name() + ", it must be GeometryMetric or VisibilityMetric or LifecycleMetric or OverlapMetric";
            case 21:
                return "Unsupported VisibilityScope - " + ((VisibilityMetric.VisibilityScope)this.target).name();
            case 22:
                return "Unsupported OverlapScope - " + ((OverlapMetric.OverlapScope)this.target).name();
            default:
                return "Unsupported LifecycleState - " + ((LifecycleMetric.LifecycleState)this.target).name();
        }
    }

    @Override
    public final void invoke(Object object) {
        switch(this.kind) {
            case 24:
                ScreenMetrics metrics = (ScreenMetrics)this.target;
                PlaybackListener listener = (PlaybackListener)object;
                int counter = AdResponseInfo.counter;
                listener.onMediaMetadataChanged(metrics);
                break;
            case 25:
                ((PlaybackListener)object).onCues((CueBatch)this.target);
                break;
            case 26:
                ((PlaybackListener)object).onMediaMetadataChanged(((PlaybackInfoHolder)this.target).state.mediaMetadata);
                break;
            default:
                ((PlaybackListener)object).onMetadata((Metadata)this.target);
                break;
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        RetryScheduler timedValue = (RetryScheduler)this.target;
        timedValue.cancel();
        timedValue.delaySeconds = timedValue.delaySeconds == -1L ? 30L : (timedValue.delaySeconds * 2L < 960L ? timedValue.delaySeconds * 2L : 960L);
        timedValue.future = timedValue.executor.schedule(new DispatchRunnable(timedValue, 18), timedValue.delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public final void onSuccess(Object value) {
        Object[] args = new Object[5];
        FirebaseAppCheckProvider appCheckProvider = (FirebaseAppCheckProvider)this.target;
        // The args order must follow the %s placeholders: token, console URL, token again, project
        // id, then app id.
        String token = (String)(args[0] = (String)value);
        args[1] = appCheckProvider.getConsoleUrl();
        args[2] = token;
        ParamSink options = appCheckProvider.options;
        String appId = (String)options.appId;
        args[3] = (String)options.projectId;
        args[4] = appId;
        String config = String.format("Firebase App Check debug token: %s%n%nTo use this token for app debugging, register it with your project.%n%nYou can do so in the Firebase Console: %n%s%n%nOr using the Firebase CLI: %nfirebase appcheck:debugtokens:create %s --project %s --app %s%n%nNote: To keep your project secure, please revoke and delete this token using the %nFirebase Console or the CLI (`firebase appcheck:debugtokens:delete`) when you finish debugging.%n%nWarning: This debug token is a secret and should not be shared or uploaded to source code.%n%nDebug Token Guide: https://firebase.google.com/docs/app-check/ios/debug-provider%nFirebase CLI install instructions: https://firebase.google.com/docs/cli", args);
        Log.d("oh.a", config);
    }

    @Override
    public final void useCustomButtonUpdated() {
        ApsMraidHandler.e((ApsMraidHandler)this.target);
    }

    @Override
    public final v_2 a(com.adsurge.adn.j.w_2 request, long time) {
        // Forwards the request and time unchanged to the target and returns its result.
        return ((com.adsurge.adn.j.o_2)this.target).a(request, time);
    }

    @Override
    public final void a(Object object, Object other) {
        ((M)this.target).a((M.b_2)object, (M.b_2)other);
    }

    @Override
    public final SequenceSnapshot buildSelections(int type, TrackGroupInfo group, int[] flags) {
        SelectionConfig selectionFactory = (SelectionConfig)this.target;
        SequenceBuilder builder = ImmutableSequence.builder();
        for (int index = 0; index < group.length; ++index) {
            builder.add(new TrackSelectionEntry(type, group, index, selectionFactory, flags[index]));
        }
        return builder.build();
    }
}
