/*
 * Runnable that packs one deferred call into an action code, a target and an argument; run() casts
 * both objects to the types that code expects and then makes the call. Most codes are single
 * forwards to static or instance methods. Code 5 runs a task and then always finishes its
 * TaskTracker. Code 27 runs a multi-step SDK start-up that wires preferences, schedules a one-time
 * task and records the first launch time. Code 28 copies the device model and hardware version
 * into an InitRequest builder, and every other code sends a DispatchRequest to a d_2 target.
 */
package tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.adsurge.adn.a.H;
import com.adsurge.adn.b.b_2;
import com.adsurge.adn.d.d_2;
import com.adsurge.adn.d.i_2;
import com.adsurge.adn.u.m_2;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Cj;
import com.inmobi.media.D1;
import com.inmobi.media.Fc;
import com.inmobi.media.J2;
import com.inmobi.media.N5;
import com.inmobi.media.Tj;
import com.inmobi.media.Uk;
import com.inmobi.media.V1;
import com.inmobi.media.V2;
import com.inmobi.media.W1;
import com.inmobi.media.ak_2;
import com.inmobi.media.l1_2;
import com.inmobi.media.m3;
import com.inmobi.media.nh_2;
import com.inmobi.media.oh_2;
import com.inmobi.media.pi_2;
import com.inmobi.media.xk_2;

import io.bidmachine.AdRequest;
import io.bidmachine.Debugger;
import io.bidmachine.DeviceInfo;
import io.bidmachine.NetworkRegistry;
import io.bidmachine.SessionManager;
import io.bidmachine.f2_2;
import io.bidmachine.h1_2;
import io.bidmachine.j2;
import io.bidmachine.l2_2;
import io.bidmachine.p2_2;
import io.bidmachine.protobuf.InitRequest;
import io.bidmachine.protobuf.RequestExtension;
import io.bidmachine.s2_2;
import io.bidmachine.w1_2;
import io.bidmachine.w2_2;
import io.BitmapConsumer;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.internal.ContextScope;

import storage.AsyncTrigger;

import app.support2.StoreHolder;
import app.support2.MraidController;

import util.UriUtils;
import util.AppFlags;

import logging.ErrorReporter;

import prefs.PreferencesProvider;

import scheduling.SchedulerHolder;

import app.core.TaggedHandler;

import dispatch.DispatchRequest;

import tracking.TaskTracker;

// Runs one of several deferred actions, chosen by the action code.
public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object argument;
    public final Object target;

    /**
     * Stores the same three fields as the Object overload; only the declared type of the target
     * differs.
     */
    public ActionRunnable(int action, Context target, Object argument) {
        this.action = action;
        this.argument = argument;
        this.target = target;
    }

    public ActionRunnable(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case casts target and argument without checks, so a pair built with the wrong types
        // for its code throws ClassCastException when it runs, not when it is constructed.
        switch (action) {
            case 0:
                b_2.a((Context) this.target, (i_2) this.argument);
                return;
            // This case uses the b_2.a_2 nested in package u, not the b_2 imported from package b
            // that case 0 calls.
            case 1:
                ((com.adsurge.adn.u.b_2.a_2) this.target).b((H) this.argument);
                return;
            case 2:
                ((m_2.a_2) this.target).a((Exception) this.argument);
                return;
            case 3:
                ((m_2.a_2) this.target).a((H) this.argument);
                return;
            case 4:
                ((m_2.a_2) this.target).b((String) this.argument);
                return;
            case 5: {
                TaskTracker lock = (TaskTracker) this.target;
                Runnable task = (Runnable) this.argument;
                // The finally block makes lock.finish() run even if the task throws, so the
                // tracker is always finished; the task's exception still propagates out of run.
                try {
                    task.run();
                } finally {
                    lock.finish();
                }
                return;
            }
            case 6:
                Cj.a((Tj) this.target, (Bitmap) this.argument);
                return;
            case 7:
                D1.a((Context) this.target, (D1) this.argument);
                return;
            case 8:
                Fc.a((J2) this.target, (Fc) this.argument);
                return;
            // Codes 9 to 11 call N5 statics that take the argument first and the Context target
            // second.
            case 9:
                N5.a((Integer) this.argument, (Context) this.target);
                return;
            case 10:
                N5.b((WindowInsets) this.argument, (Context) this.target);
                return;
            case 11:
                N5.a((Map) this.argument, (Context) this.target);
                return;
            // Codes 12 to 16 all call static Uk.a overloads, and the argument's cast picks which
            // overload runs.
            case 12:
                Uk.a((Uk) this.target, (V1) this.argument);
                return;
            case 13:
                Uk.a((Uk) this.target, (AdMetaInfo) this.argument);
                return;
            case 14:
                Uk.a((Uk) this.target, (xk_2) this.argument);
                return;
            case 15:
                Uk.a((Uk) this.target, (InMobiAdRequestStatus) this.argument);
                return;
            case 16:
                Uk.a((Uk) this.target, (String) this.argument);
                return;
            case 17:
                W1.a((W1) this.target, (RelativeLayout) this.argument);
                return;
            case 18:
                ak_2.a((Intent) this.argument, (Context) this.target);
                return;
            case 19:
                l1_2.a((l1_2) this.target, (xk_2) this.argument);
                return;
            case 20:
                l1_2.a((l1_2) this.target, (pi_2) this.argument);
                return;
            case 21:
                m3.a((V2) this.target, (m3) this.argument);
                return;
            case 22:
                oh_2.a((Function1) this.target, (nh_2) this.argument);
                return;
            case 23:
                pi_2.d((pi_2) this.target, (String) this.argument);
                return;
            case 24:
                BitmapConsumer.onBitmap((BitmapConsumer) this.target, (Bitmap) this.argument);
                return;
            case 25:
                AdRequest.b((f2_2) this.target, (RequestExtension.Builder) this.argument);
                return;
            case 26:
                // The roles are swapped here: the SessionManager is the argument and the Context
                // is the target.
                SessionManager.a((SessionManager) this.argument, (Context) this.target);
                return;
            case 27: {
                f2_2 sdk = (f2_2) this.argument;
                Context context = (Context) this.target;
                // All start-up steps sit in one try block. Any Throwable goes to
                // ErrorReporter.report, and every step after the failing one is skipped.
                try {
                    Debugger.setup(context);
                    StoreHolder store = sdk.f;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // Wraps the default SharedPreferences in a new AsyncTrigger and installs it as
                    // the backend of the StoreHolder in sdk.f.
                    AsyncTrigger trigger = new AsyncTrigger();
                    trigger.preferences = preferences;
                    store.backend = trigger;
                    w2_2 handler = sdk.k;
                    SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // The listener is registered before the loop below, which calls handler.b with
                    // the current preferences for each key.
                    defaultPreferences.registerOnSharedPreferenceChangeListener((l2_2) handler.c);
                    String[] keys = w2_2.f;
                    // The loop reads exactly the first seven entries of w2_2.f. An array with
                    // fewer entries throws ArrayIndexOutOfBoundsException, and the outer catch
                    // reports it.
                    for (int index = 0; index < 7; ++index) {
                        handler.b(defaultPreferences, keys[index]);
                    }
                    w1_2 appSetIdHolder = sdk.n;
                    // compareAndSet lets only the first caller flip the flag from false to true,
                    // so the h1_2 task is scheduled at most once per holder, even across
                    // concurrent runs.
                    if (appSetIdHolder.a.compareAndSet(false, true)) {
                        SchedulerHolder schedulerHolder = j2.d();
                        h1_2 initTask = new h1_2(1, context, appSetIdHolder);
                        // A failure to submit the task is swallowed here, so the rest of start-up
                        // still runs; the flag stays set.
                        try {
                            schedulerHolder.executor.execute(initTask);
                        } catch (Throwable ignored) {
                        }
                    }
                    s2_2 sessionManager = sdk.B;
                    TaggedHandler handler2 = sessionManager.c;
                    sessionManager.a(new p2_2(handler2, 0));
                    // Remember the first launch time once.
                    if (sdk.z == 0L) {
                        // sdk.z being 0 means no launch time is held yet, and a stored value of 0
                        // means none was ever saved. On the first run the current time is written
                        // and kept; on later runs the saved time is read back into sdk.z
                        // unchanged.
                        SharedPreferences appPreferences = PreferencesProvider.get(context);
                        long value = UriUtils.getLong(appPreferences, "first_app_launch_ms", 0L);
                        if (value == 0L) {
                            value = System.currentTimeMillis();
                            UriUtils.putLong(appPreferences, "first_app_launch_ms", value);
                        }
                        sdk.z = value;
                    }

                    // Initializes sdk.r, then registers the core networks and starts their
                    // asynchronous initialization, passing null as the second argument.
                    sdk.r.initialize(context);
                    NetworkRegistry.registerCoreNetworks();
                    NetworkRegistry.initializeNetworksAsync(context, null);
                    sdk.h();
                    sdk.B.c();
                    ContextScope contextScope = MraidController.scope;
                    ErrorReporter.log("BidMachine", "Init Kt");
                    // After the log line, launches a new e0.c0_2 block in MraidController.scope
                    // through BuildersKt.c as the last start-up step.
                    BuildersKt.c(MraidController.scope, null, null, new e0.c0_2(2, null, 4), 3);
                } catch (Throwable error) {
                    ErrorReporter.report(error);
                }
                return;
            }
            case 28: {
                DeviceInfo info = (DeviceInfo) this.target;
                InitRequest.Builder request = (InitRequest.Builder) this.argument;
                String model = info.getModel();
                int flags = AppFlags.value;
                // A null model or HWV leaves the matching builder field untouched instead of
                // setting it.
                if (model != null) {
                    request.setModel(model);
                }
                String hwv = info.getHWV();
                if (hwv != null) {
                    request.setHwv(hwv);
                }
                return;
            }
            // Any code not listed above, including negative codes and codes above 28, lands here
            // and needs a d_2 target and a DispatchRequest argument.
            default:
                ((d_2) this.target).a((DispatchRequest) this.argument);
        }
    }
}
