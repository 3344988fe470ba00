/*
 * Runs one of many unrelated jobs, chosen by the type fixed at construction; the untyped fields
 * target, task and data carry that job's inputs and are cast in run according to the type. Jobs
 * include posting a callable's result to a handler, sending a crash report and then sleeping for a
 * backoff delay, reporting a future's boolean outcome, forwarding ad load errors, toggling
 * constraint proxy receivers from broadcast extras, finishing or failing ad-measurement sessions,
 * and handing work to dispatchers or executors. The constructors differ only in which argument
 * lands in which field, so each type must be built with the constructor that fills the fields its
 * case reads.
 */
package app.async;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import ads.AdError;
import ads.LoadType;

import androidx.media2.player.i0_2;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;
import androidx.work.q_2;

import app.audio.ComponentAdapter;
import app.core.TaggedHandler;
import app.core2.BridgeWebView;
import app.core2.WorkGenerationalId;
import app.gateway.TaskRunner;
import app.support2.AdSessionTracker;
import app.support2.ViewabilityCheck;
import app.support2.ViewabilityTracker;

import callbacks.AdListener;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.n0_2;
import com.iab.omid.library.appodeal.adsession.AdSession;
import com.iab.omid.library.appodeal.adsession.ErrorType;

import components.ComponentToggle;

import dispatch.TaskDispatcher;

import execution.ExecutionListener;
import execution.StartToken;
import execution.WorkStarter;

import executor.CallbackExecutor;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import loading.ResponseInfo2;

import media.MediaPlayerBridge;
import media.MediaSource;

import notifications.NotificationParams;

import playback.PlaybackCallback;

import reports.ReportSender;

import service.ServiceConnectionHandler;

import tracking.SessionTracker;

import trigger.AsyncTrigger;

import util.ThreadUtils;
import util.UrlValidator;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; any value outside 0 to 14 reaches the default branch.
     */
    public final int type;
    public Object target;
    public Object task;
    public Object data;

    /**
     * Leaves target, task and data null; they must be assigned before run for any branch that
     * reads them.
     */
    public TaskRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                Object result = null;
                try {
                    // An exception from the callable is swallowed, and the callback is then still
                    // posted with a null result.
                    result = ((ResultCallable) this.task).call();
                } catch (Exception ignore) {
                }
                ResultCallback callback = (ResultCallback) this.data;
                ((Handler) this.target)
                    .post(new n0_2(2, callback, result));
                break;
            case 1:
                ((TaskDispatcher) this.task)
                    .dispatch(new NotificationParams(this, 24));
                break;
            case 2:
                ((TaskDispatcher) this.task)
                    .dispatch(new TaggedHandler(this, 0));
                break;
            case 3:
                ReportSender reportSender = (ReportSender) this.target;
                com.google.firebase.crashlytics.internal.common.a_2 report =
                    (com.google.firebase.crashlytics.internal.common.a_2) this.task;
                // Target is the sender, task the report and data the completion source, matching
                // the four-argument constructor's order.
                reportSender.sendReport(report, (TaskCompletionSource) this.data);
                // Resets the retry count to zero right after sendReport returns.
                reportSender.state.retryCount.set(0);
                // Milliseconds per report at the configured per-minute rate; a rate of 30 gives
                // 2000 ms.
                double interval = 60000.0d / reportSender.ratePerMinute;
                // Backoff is base raised to the exponent times that interval, capped at 3600000 ms
                // (one hour); base 2, exponent 3 and 2000 ms give 16000 ms.
                double delay = Math.min(3600000.0d,
                    Math.pow(reportSender.base, reportSender.backoffExponent()) * interval);
                Locale locale = Locale.US;
                StringBuilder builder = new StringBuilder("Delay for: ");
                Object[] args = new Object[1];
                // The delay is logged in seconds with two decimals, so 16000 ms shows as 16.00.
                args[0] = Double.valueOf(delay / 1000.0d);
                String formatted = String.format(locale, "%.2f", args);
                builder.append(formatted);
                builder.append(" s for report: ");
                builder.append(report.b);
                String message = builder.toString();
                // Level 3 is Log.DEBUG, so the message is written only when debug logging is
                // enabled for this tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null);
                }
                try {
                    // Blocks this thread for the whole delay; an interrupt only ends the wait
                    // early.
                    Thread.sleep((long) delay);
                } catch (InterruptedException ignore) {
                }
                break;
            case 4:
                ListenableFuture listenableFuture = (ListenableFuture) this.target;
                boolean booleanValue = true;
                try {
                    // get blocks until the future completes; if it fails or the wait is
                    // interrupted, the outcome passed on stays true.
                    booleanValue = ((Boolean) listenableFuture.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignore) {
                }
                ((ExecutionListener) this.task)
                    .onExecutionCompleted((WorkGenerationalId) this.data,
                        booleanValue);
                break;
            case 5:
                BridgeWebView bridgeWebView = (BridgeWebView) this.data;
                AdError adError = (AdError) this.task;
                ResponseInfo2 responseInfo2 = (ResponseInfo2) this.target;
                AdListener listener = responseInfo2.listener;
                // When a listener is set it receives the error before the web view is notified.
                if (listener != null) {
                    ((AdSessionTracker) listener).onAdError(adError);
                }
                if (bridgeWebView != null) {
                    // A partial load that was already displayed but not finished is reported with
                    // code 6 and a message naming the load type and original error; every other
                    // case passes the error through unchanged.
                    if (responseInfo2.loadType == LoadType.PartialLoad &&
                        responseInfo2.displayed.get() && !responseInfo2.finished.get()) {
                        AdError failAdInfo = new AdError(
                            6,
                            responseInfo2.loadType + " load failed after display - " + adError);
                        bridgeWebView.notifyLoadFailed(responseInfo2,
                            failAdInfo);
                    } else {
                        bridgeWebView.notifyLoadFailed(responseInfo2, adError);
                    }
                }
                break;
            case 6:
                BroadcastReceiver.PendingResult pendingResult =
                    (BroadcastReceiver.PendingResult) this.target;
                Context context = (Context) this.data;
                Intent intent = (Intent) this.task;
                try {
                    // A missing extra reads as false, so its proxy receiver is switched off.
                    boolean batteryNotLow =
                        intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED",
                            false);
                    boolean batteryCharging =
                        intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED",
                            false);
                    boolean storageNotLow =
                        intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED",
                            false);
                    boolean networkState =
                        intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED",
                            false);
                    String str = "Updating proxies: " + "(BatteryNotLowProxy (" + batteryNotLow +
                        "), " +
                        "BatteryChargingProxy (" + batteryCharging + "), " +
                        "StorageNotLowProxy (" + storageNotLow + "), " +
                        "NetworkStateProxy (" + networkState + "), ";
                    q_2.d().a(ConstraintProxyUpdateReceiver.a, str);
                    ComponentToggle.setComponentEnabled(context,
                        ConstraintProxy$BatteryNotLowProxy.class,
                        batteryNotLow);
                    ComponentToggle.setComponentEnabled(context,
                        ConstraintProxy$BatteryChargingProxy.class,
                        batteryCharging);
                    ComponentToggle.setComponentEnabled(context,
                        ConstraintProxy$StorageNotLowProxy.class,
                        storageNotLow);
                    ComponentToggle.setComponentEnabled(context,
                        ConstraintProxy$NetworkStateProxy.class,
                        networkState);
                } finally {
                    // Runs even if a toggle throws, so the broadcast's pending result is completed
                    // on every path.
                    pendingResult.finish();
                }
                break;
            case 7:
                SessionTracker tracker = (SessionTracker) this.data;
                try {
                    // Listener and view are cleared before the session is finished.
                    tracker.listener = null;
                    tracker.view = null;
                    AdSession adSession = tracker.adSession;
                    if (adSession != null) {
                        adSession.finish();
                    }
                    tracker.logEvent("destroy");
                    Runnable runnable = (Runnable) this.task;
                    // With no follow-up runnable nothing is scheduled; otherwise it runs on the
                    // handler after the tracker's destroy delay.
                    if (runnable != null) {
                        ((Handler) this.target)
                            .postDelayed(runnable, tracker.getDestroyDelay());
                    }
                } catch (Throwable throwable) {
                    // Any throwable from the steps above, including finish, goes to the error
                    // reporter instead of escaping run.
                    UrlValidator.reportError(throwable);
                }
                break;
            case 8:
                SessionTracker errorTracker = (SessionTracker) this.target;
                try {
                    AdSession adSession2 = errorTracker.adSession;
                    // Without an ad session the error is dropped and no event is logged.
                    if (adSession2 != null) {
                        adSession2.error((ErrorType) this.task,
                            (String) this.data);
                        errorTracker.logEvent("error");
                    }
                } catch (Throwable throwable) {
                    UrlValidator.reportError(throwable);
                }
                break;
            case 9:
                ViewabilityTracker viewabilityTracker = (ViewabilityTracker) this.data;
                // The check runs on the main thread while task is reposted on the handler every
                // 1000 ms, so if task is this same runnable the check repeats about once a second.
                ThreadUtils.runOnMainThread(new ViewabilityCheck(viewabilityTracker, 1));
                ((Handler) this.target).postDelayed((Runnable) this.task,
                    1000L);
                break;
            case 10:
                AdSessionTracker sessionTracker = (AdSessionTracker) this.target;
                try {
                    AdSession adSession3 = sessionTracker.adSession;
                    if (adSession3 != null) {
                        // Same steps as case 8, but for an AdSessionTracker, whose logEvent is
                        // called statically.
                        adSession3.error((ErrorType) this.task,
                            (String) this.data);
                        AdSessionTracker.logEvent("error");
                    }
                } catch (Throwable throwable) {
                    UrlValidator.reportError(throwable);
                }
                break;
            case 11:
                ((WorkStarter) this.task).processor
                    .startWork((StartToken) this.data,
                    (TaskRunner) this.target);
                break;
            case 12:
                i0_2 playerItem = (i0_2) this.task;
                MediaPlayerBridge playerBridge = (MediaPlayerBridge) this.data;
                PlaybackCallback playbackCallback = (PlaybackCallback) this.target;
                playerBridge.setSource(playerItem.d,
                    (MediaSource) playerItem.c, playbackCallback);
                break;
            case 13:
                ((ServiceConnectionHandler) this.target).onServiceConnected((ComponentName) this.task,
                    (IBinder) this.data);
                break;
            case 14:
                ((CallbackExecutor) this.task)
                    .execute(new ComponentAdapter(this, 19));
                break;
            default:
                ((CallbackExecutor) this.task).execute(new AsyncTrigger(this));
                break;
        }
    }

    /**
     * Fits branches 7 and 9, which read data as the tracker, task as the follow-up runnable and
     * target as the handler.
     */
    public TaskRunnable(Serializable serializable, Runnable command, Handler handler, int type) {
        this.type = type;
        this.data = serializable;
        this.task = command;
        this.target = handler;
    }

    /**
     * Stores first in task, second in data and third in target, as branches 11 and 12 expect.
     */
    public TaskRunnable(Object first, Object second, Object third, boolean flag, int type) {
        this.type = type;
        this.task = first;
        this.data = second;
        this.target = third;
    }

    /**
     * Stores first in target, second in task and third in data; case 3, for instance, expects a
     * report sender, a report and a completion source in that order.
     */
    public TaskRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.target = first;
        this.task = second;
        this.data = third;
    }
}
