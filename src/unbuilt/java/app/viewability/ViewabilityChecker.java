/*
 * Runs a timed viewability check for one view in a coroutine scope and reports failures or removal
 * to a tracker reached through the settings store's manager. startCheck launches a new check job
 * with the configured failure timeout, and stopCheck cancels it under a lock. Failure reports and
 * unregistering act only while this checker is in the manager's registered list.
 */
package app.viewability;

import android.view.View;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0_2;

import b8.ErrorInfo;

import eq.ViewRegistry;

import eq.ViewReporter;

import app.listener.ProviderFactory;

import kp.SettingsStore;

import lq.ViewabilityListener;

import lq.ViewabilityTracker;

import mq.ViewCallbackFactory;

import pq.ViewabilityConfig;

import pq.ViewabilityKey;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.e_2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class ViewabilityChecker {
    public final ViewabilityConfig config;
    public final ViewRegistry logger;
    /**
     * Guards stopCheck, so clearing the flag, reading the view and cancelling jobs happen as one
     * step.
     */
    public final Object lock;
    /**
     * Reset to zero each time a check is started.
     */
    public final AtomicInteger failureCount;
    public final SettingsStore session;
    public final AtomicBoolean checking;
    public final ContextScope scope;
    /**
     * Weak, so the checker does not keep the view alive. It may be unset or cleared, in which case
     * stopCheck skips logging.
     */
    public WeakReference viewRef;

    public ViewabilityChecker(ViewabilityConfig viewabilityConfig, SettingsStore settingsStore) {
        viewabilityConfig.getClass();
        this.config = viewabilityConfig;
        this.session = settingsStore;
        this.logger = new ViewRegistry("ViewabilityChecker");
        this.lock = new Object();
        this.checking = new AtomicBoolean(false);
        this.failureCount = new AtomicInteger(0);
        // The scope combines a supervisor job with the main dispatcher, so a failing child
        // coroutine does not cancel the scope or its siblings.
        this.scope = CoroutineScopeKt.a(e_2.d((JobSupport) SupervisorKt.b(), MainDispatcherLoader.a.S()));
    }

    public final void reportFailure(ErrorInfo errorInfo) {
        ViewabilityKey viewabilityKey = this.config.key;
        a0_2 controller = (a0_2) this.session.manager;
        // Failures from a checker no longer in the manager's list are dropped without notice.
        if (!((CopyOnWriteArrayList) controller.h).contains(this)) {
            return;
        }
        ((ViewabilityTracker) ((ProviderFactory) controller.a_5).target).listener.onError(viewabilityKey, errorInfo);
    }

    public final void unregister() {
        ViewabilityKey viewabilityKey = this.config.key;
        a0_2 controller = (a0_2) this.session.manager;
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) controller.h;
        // The contains check makes a second unregister do nothing, so onRemoved fires once per
        // registration.
        if (copyOnWriteArrayList.contains(this)) {
            copyOnWriteArrayList.remove(this);
            ViewabilityTracker tracker = (ViewabilityTracker) ((ProviderFactory) controller.a_5).target;
            ViewabilityListener listener = tracker.listener;
            listener.onRemoved(viewabilityKey);
            if (viewabilityKey.reportOnRemove) {
                // compareAndSet lets onComplete fire at most once per tracker, even if several
                // checkers unregister; finish(true) still runs on each such unregister.
                if (tracker.completed.compareAndSet(false, true)) {
                    listener.onComplete();
                }
                tracker.finish(true);
            }
        }
    }

    public final void startCheck() {
        long longValue;
        Long failureTimeoutMs = (Long) this.config.failureTimeout.value;
        // A null or non-positive timeout cannot start a check; for example, 0 or -5 leads to the
        // error branch below.
        if (failureTimeoutMs != null && (longValue = failureTimeoutMs.longValue()) > 0) {
            this.failureCount.set(0);
            ContextScope coroutineScope = this.scope;
            JobKt.c(coroutineScope.b);
            // The check body receives the timeout and this checker, and is launched on the main
            // dispatcher.
            BuildersKt.c(coroutineScope, MainDispatcherLoader.a.S(), null, new com.moloco.sdk.internal.services.analytics.a_2(longValue, this, null, 4), 2);
            return;
        }
        // The failure is both logged and forwarded to the tracker, if this checker is still
        // registered.
        ErrorInfo errorInfo = new ErrorInfo("Can't restart check - failureTimeoutMs must be greater than 0", 7);
        ViewReporter.reportError(this.logger, errorInfo);
        reportFailure(errorInfo);
    }

    public final void stopCheck() {
        synchronized (this.lock) {
            this.checking.set(false);
            Reference reference = this.viewRef;
            // The view is read from the weak reference once, into a local. A cleared or unset
            // reference skips the log call.
            View view = reference != null ? (View) reference.get() : null;
            if (view != null) {
                this.logger.log(null, new ViewCallbackFactory(view, 3));
            }
            JobKt.c(this.scope.b);
        }
    }
}
