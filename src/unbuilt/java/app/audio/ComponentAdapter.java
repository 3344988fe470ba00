/*
 * One adapter class implements many unrelated single-purpose callback interfaces and forwards each
 * call to a single delegate object. The delegate's runtime type and the kind code decide which
 * methods are usable. Each method casts delegate to the type it needs, so calling a method that
 * does not match the delegate fails with ClassCastException. Several interface methods are
 * deliberate no-ops or return fixed values. The loader methods treat delegate as an array of
 * trackers and combine their positions, with Long.MIN_VALUE meaning finished or unknown.
 */
package app.audio;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.explorestack.protobuf.Struct;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.messaging.cpp.RegistrationIntentService;

import io.bidmachine.AdsType;
import io.bidmachine.ApiRequest;
import io.bidmachine.b2_2;
import io.bidmachine.protobuf.AdExtension;
import io.bidmachine.protobuf.analytics.events.SDKEvent;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import adcache.AdStore;
import adload.AdLoadListener;
import adload.AdRequest;
import adresult.LoadedAd;
import ads.error.BidMachineAdError;
import ads.render.PlayerEvent;
import analytics.EventConnector;
import analytics.EventConnectorImpl;
import app.async.TaskRunnable;
import app.dispatch5.TaskDispatcher;
import app.events.SharedComponent;
import app.intent.MainThread;
import app.media.ActionTask;
import callback.ResultCallback;
import codec.BufferEnqueuer;
import common.FlagSet;
import common.Ids;
import crypto.SampleCryptoInfo;
import di.Factory;
import display.DisplayMonitor;
import drm.SessionConfig;
import drm.SessionEvents;
import drm.SessionManager;
import failures.TaskError;
import inject.InstanceSource;
import lookup.TextLookup;
import player.CompleteListener;
import profile.InstallDiagnostics;
import sdk.ErrorReporter;
import sdk.HttpMethod;
import session.AdSession;
import share.UriShare;
import source.TouchTracker;
import state.StateStore;
import tasks.DeferredCall;
import util.OffsetUtils;
import util.StringValues;

public class ComponentAdapter implements CompleteListener, DisplayMonitor, ResultCallback, TouchTracker, InstallDiagnostics, OnCompleteListener, BufferEnqueuer, AnalyticsEventLogger, Factory, AdLoadListener {
    public final int kind;
    public Object delegate;

    /**
     * Kind 17 starts with an empty StateStore, and every other kind starts with a FlagSet built
     * with 2.
     */
    public ComponentAdapter(int kind) { this.kind = kind;
                                    switch (kind) {
                                        case 17:
                                          delegate = new StateStore();
                                          break;
                                        default:
                                          delegate = new FlagSet(2);
                                          break;
                                      }
    }


    public ComponentAdapter(Object obj, int kind) {  this.kind = kind;
                                                       this.delegate = obj;
    }

    /**
     * Uses kind 12; passing the proto's default instance leaves delegate null rather than holding
     * an empty configuration.
     */
    public ComponentAdapter(AdExtension.EventConfiguration configuration) {
        this.kind = 12;
        this.delegate = configuration == AdExtension.EventConfiguration.getDefaultInstance() ? null : configuration;
    }

    /**
     * Returns true only after a request is issued: config must be non-null, list the action and
     * carry a non-empty URL. Any Throwable during building or sending is logged and yields false.
     * When error is set, its code and description, plus those of its reason if present, are
     * attached to the event.
     */
    public static boolean sendEvent(AdExtension.EventConfiguration config, int action, boolean mainThread, long offset,long offset2, AdsType adType, String str, Double price, Struct struct, BidMachineAdError error) {
        try {
            if (config == null ||
                    !config.getActionsList().contains(action)) {
                return  false;
            }
            String contextUrl = config.getUrl();
            if (contextUrl != null && contextUrl.length() != 0) {
                if (error == null) {
                    // A separate task is submitted to ErrorReporter before the event is built; the
                    // error variant carries the error object.
                    ErrorReporter.submit(new ActionTask(action,12));
                }else{
                    ErrorReporter.submit(new b2_2(action, error, 1));
                }

                SDKEvent.Builder actionValue = SDKEvent.newBuilder()
                        .setAction(action)
                        .setBillable(mainThread)
                        .setContext(config.getContext())
                        .setStartTime(OffsetUtils.toTimestamp(offset))
                        .setFinishTime(OffsetUtils.toTimestamp(offset2));
                // Optional fields are set only when present, so absent values stay unset in the
                // proto rather than empty.
                if (adType != null) {
                    actionValue.setAdType(StringValues.of(adType.name()));
                }
                if (str != null && str.length() != 0) {
                    actionValue.setNetwork(StringValues.of(str));
                }
                if (price != null) {
                    actionValue.setPrice(price);
                }
                if (struct != null) {
                    actionValue.setCustomParams(struct);
                }

                if (error != null) {
                    io.bidmachine.protobuf.sdk.Error.Builder errorBuilder = io.bidmachine.protobuf.sdk.Error.newBuilder();
                    io.bidmachine.protobuf.sdk.Error.Data dataBuilder = io.bidmachine.protobuf.sdk.Error.Data.newBuilder()
                            .setCode(error.code).setDescription(error.description).build();
                    dataBuilder.getClass();
                    io.bidmachine.protobuf.sdk.Error.Builder errorBuilder2 = errorBuilder.setError(dataBuilder);
                    errorBuilder2.getClass();
                    BidMachineAdError reason = error.reason;
                    if (reason != null) {
                        io.bidmachine.protobuf.sdk.Error.Data dataBuilder2 = io.bidmachine.protobuf.sdk.Error.Data.newBuilder()
                                .setCode(reason.code).setDescription(reason.description).build();
                        dataBuilder2.getClass();
                        errorBuilder2.setReason(dataBuilder2);
                    }
                    actionValue.setError(errorBuilder2);
                }

                // The event is posted to the configuration's URL with the event data binder.
                new ApiRequest.Builder<>()
                        .url(contextUrl)
                        .setMethod(HttpMethod.Post)
                        .setDataBinder(new ApiRequest.ApiEventDataBinder())
                        .setRequestData(actionValue.build())
                        .request();
                return true;
            }
        } catch (Throwable th) {
            ErrorReporter.log(th);
        }
        return  false;
    }

    @Override
    public void notifyComplete() {
        // Expects an AdSession delegate and launches the completion event with no arguments.
        SharedComponent component = ((AdSession) this.delegate).component;
        Object[] defaultParameters = new Object[0];
          component.launchTask(PlayerEvent.OnComplete, defaultParameters);
    }


    @Override
    public void queueInputBuffer2(int index, int pos, int offset, long presentationTimeUs) {
        ((MediaCodec) this.delegate).queueInputBuffer(index, 0, pos, presentationTimeUs, offset);
    }

    /**
     * Repeats passes until one pass makes no progress, and reports whether any pass did. In each
     * pass, a loader is loaded if its next position equals the combined minimum, or if it is set
     * and not past positionUs. Example: loaders at 100 and 300 with positionUs 200 give a minimum
     * of 100, so only the first loads, because 300 is beyond 200. The loop ends at once when every
     * loader reports Long.MIN_VALUE.
     */
    @Override
    public boolean continueLoading(long positionUs) {
        boolean madeProgress = false;
        boolean bufferAlternateEndPeriods;
        do {
            long nextLoadPositionUs = getNextLoadPositionUs();
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                break;
            }
            bufferAlternateEndPeriods = false;
            for (TouchTracker loader : (TouchTracker[]) this.delegate) {
                long next = loader.getNextLoadPositionUs();

                boolean shouldLoad;
                if (next == nextLoadPositionUs) {
                    shouldLoad = true;
                } else {
                    // Loaders already finished report Long.MIN_VALUE and are skipped even though
                    // that value is below positionUs.
                    shouldLoad = next != Long.MIN_VALUE && next <= positionUs;
                }
                if (shouldLoad) {
                    bufferAlternateEndPeriods |= loader.continueLoading(positionUs);
                }
            }
            madeProgress |= bufferAlternateEndPeriods;
        } while (bufferAlternateEndPeriods);
        return madeProgress;
    }

    @Override
    public void release() {
    }

    @Override
    public void handleEvent(TaskError event) {
        switch (kind) {
            // Kind 7 routes errors to a TextLookup delegate, and all other kinds route them to a
            // UriShare delegate; onSuccess uses the same split.
            case 7 : ((TextLookup) this.delegate).onError(event);
                break;
            default: ((UriShare) this.delegate).onError(event);
        }

    }

    @Override
    public void flush() {

    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public void applyFlag(int flag, boolean enabled) {
        FlagSet sortedListABuilder = (FlagSet) this.delegate;
        if (enabled) {
            sortedListABuilder.add(flag);
        }else{
            sortedListABuilder.getClass();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (kind) {
            case 7:
                String trimmed = (String) obj;
                trimmed.getClass();
                ((TextLookup) this.delegate).onResult(trimmed);  return;
            default:
                Uri uri = (Uri) obj;
                uri.getClass();
                UriShare threadPoolImpl = (UriShare) this.delegate;
                // The Uri is handed to the main thread as a deferred call with code 3 rather than
                // handled on the calling thread.
                MainThread.post(new DeferredCall(3, threadPoolImpl, uri));
        }
    }

    @Override
    public void onAdLoaded() {
        // The delegate bundles the store, the request and the loaded ad; put replaces any ad
        // already stored for the same ad type.
        TaskRunnable dataTaskRunnable = (TaskRunnable)delegate;

        ((ConcurrentHashMap)((AdStore)dataTaskRunnable.target).entries).put(((AdRequest)dataTaskRunnable.data).adType, (LoadedAd)dataTaskRunnable.task);
    }

    /**
     * Maps the result code to a name for logging, then records the code on the receiver. Codes 6,
     * 7 and 8 are logged as errors along with the passed exception. Other codes are logged at
     * debug level. Codes without a name, such as 9, are still recorded.
     */
    @Override
    public void onInstallResult(int resultCode, Object exception) {
        String name;
        switch (resultCode) {
            case 1:
                name = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                name = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                name = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                name = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                name = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                name = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                name = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                name = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                name = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                name = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                name = "";
                break;
        }

        String diagnosticString = name;
        if (resultCode == 6
                || resultCode == 7
                || resultCode == 8
                ) {
            Log.e("ProfileInstaller", diagnosticString, (Throwable) exception);
        } else {
            Log.d("ProfileInstaller", diagnosticString);
        }
        ((ProfileInstallReceiver)this.delegate).setResultCode(resultCode);
    }

    @Override
    public Object get() {
        // The package name comes from the Context supplied by the delegate source, fetched fresh
        // on each call.
        String nonNull = ((Context)((InstanceSource)this.delegate).get()).getPackageName();
        if (nonNull != null) {
            return (String)nonNull;
        }
        com.mbridge.msdk.config.component.log.a_2.l("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }

    @Override
    public long getBufferedPositionUs() {
        // Starts at Long.MAX_VALUE so that any real position replaces it. Example: loaders
        // reporting 500, Long.MIN_VALUE and 200 give 200. An empty array, or one where every
        // loader reports Long.MIN_VALUE, leaves the start value unchanged, and the method then
        // returns Long.MIN_VALUE.
        long minPositionUs = Long.MAX_VALUE;
        for (TouchTracker loader : (TouchTracker[]) this.delegate) {
            long isCreationFinished = loader.getBufferedPositionUs();
            if (isCreationFinished != Long.MIN_VALUE) {
                minPositionUs = Math.min(minPositionUs, isCreationFinished);
            }
        }

        if (minPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return minPositionUs;
    }

    @Override
    public long getNextLoadPositionUs() {
        // Same minimum rule as the buffered position: loaders at Long.MIN_VALUE are ignored, and
        // the result is Long.MIN_VALUE only when none remain.
        long minPositionUs = Long.MAX_VALUE;
        for (TouchTracker loader : (TouchTracker[]) this.delegate) {
            long nextLoadPositionUs = loader.getNextLoadPositionUs();
            if (nextLoadPositionUs != Long.MIN_VALUE) {
                minPositionUs = Math.min(minPositionUs, nextLoadPositionUs);
            }
        }

        if (minPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return minPositionUs;
    }

    @Override
    public void applyDisplay(TaskDispatcher dispatcher) {
        // The dispatcher's frame duration is derived from the window manager's default display
        // each time this is called.
        Display display = ((WindowManager)this.delegate).getDefaultDisplay();
        dispatcher.updateFrameDuration(display);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void queueSecureInputBuffer2(int index, SampleCryptoInfo cryptoInfo, long presentationTimeUs, int flags) {
        ((MediaCodec) this.delegate).queueSecureInputBuffer(index, 0, cryptoInfo.frameworkInfo, presentationTimeUs, flags);
    }

    @Override
    public void onComplete(Task task) {
        // A failed token fetch is logged as a warning with its exception; a successful but null
        // token is silently ignored.
        if (!task.isSuccessful()) {
            Log.w("FirebaseRegService", "Fetching FCM registration token failed", task.getException());
            return;
        }

        String str = (String) task.getResult();
        if (str != null) {
            RegistrationIntentService.writeTokenToInternalStorage((RegistrationIntentService)this.delegate, str);
        }
    }

    public void onSessionAcquired(SessionEvents events) {

    }

    public void onFormatChanged(SessionEvents events) {

    }

    /**
     * Always reports a capacity of one.
     */
    public int getCapacity() {
        return 1;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void start() {
    }

    @Override
    public void logAdEvent(Bundle bundle) {
        ((EventConnectorImpl) (EventConnector) this.delegate).logEvent("clx", "_ae", bundle);
    }

    /**
     * No DRM session configuration is ever supplied.
     */
    public SessionConfig getDrmSession() {
        return null;
    }
    public UUID getDefaultUuid(){
        return Ids.DEFAULT_UUID;
    }

    public SessionManager getSessionManager() {
        return (SessionManager) this.delegate;
    }

    /**
     * Forwards the position to every loader in array order, with no combining step.
     */
    @Override
    public void reevaluateBuffer(long positionUs) {
      for(TouchTracker loader : ((TouchTracker[])this.delegate)) {
          loader.reevaluateBuffer(positionUs);
      }

    }

    @Override
    public void setParameters2(Bundle bundle) {
        ((MediaCodec) this.delegate).setParameters(bundle);
    }

}
