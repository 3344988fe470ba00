/*
 * Opens URLs in a Custom Tab and falls back to a plain ACTION_VIEW intent. It also manages one
 * process-wide binding to a Custom Tabs service. warmup picks a provider package and binds through
 * the application context. Its connection callback stores the client, then warms it up and creates
 * a session on a single background thread. The static client, session, connection and bind context
 * are shared by all callers. openUrl and mayLaunchUrl use the session only once it exists, so
 * launches made earlier still work without it. unbind releases the connection and clears all four
 * fields, so a later warmup can bind again.
 */
package com.tellelix.customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CustomTabsHelper {

    /**
     * Runs on the caller's thread; launchUrl is the variant that posts the same launch to the main
     * thread.
     */
    public static void launchCustomTab(Activity activity,
                                       String url) {

        openUrl(activity, url);
    }

    /* ---------- Internal ---------- */

    private static final Handler sMainHandler;
    /**
     * One worker thread, so warmup and session creation stay off the main thread and run one after
     * another.
     */
    private static final Executor sExecutor;

    /**
     * These fields are volatile because the connection callback and the executor thread write them
     * while other threads read them.
     */
    @Nullable private static volatile CustomTabsClient sClient;
    @Nullable private static volatile CustomTabsSession sSession;
    @Nullable private static volatile CustomTabsServiceConnection sConn;
    /**
     * Holds the context that did the binding, so unbind calls unbindService on that same context.
     */
    @Nullable private static volatile Context sBindContext;

    static {
        sMainHandler = new Handler(Looper.getMainLooper());
        sExecutor = Executors.newSingleThreadExecutor();
    }

    public static Executor getExecutor() {
        return sExecutor;
    }

    public static void setClient(CustomTabsClient client) {
        sClient = client;
    }

    public static void setSession(CustomTabsSession session) {
        sSession = session;
    }

    /* ---------- Launch ---------- */

    private static void openUrl(Activity activity,
                                String url) {
        try {
            // With a session the tab is tied to the warmed-up connection; without one the builder
            // still produces a working intent.
            CustomTabsIntent.Builder builder = sSession != null ? new CustomTabsIntent.Builder(sSession) : new CustomTabsIntent.Builder();

            builder.setShowTitle(true);
            builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);

            CustomTabsIntent tabsIntent = builder.build();
            // Removing the height extras keeps the tab from opening at a partial height, and the
            // added extra asks for the URL bar to hide on scroll.
            tabsIntent.intent.removeExtra("androidx.browser.customtabs.extra.INITIAL_ACTIVITY_HEIGHT_PX");
            tabsIntent.intent.removeExtra("androidx.browser.customtabs.extra.ACTIVITY_HEIGHT_RESIZE_BEHAVIOR");
            tabsIntent.intent.putExtra("androidx.browser.customtabs.extra.ENABLE_URLBAR_HIDING", true);
            tabsIntent.launchUrl(activity, Uri.parse(url));
        } catch (Throwable ex) {
            // Any failure while building or launching the tab, such as no activity handling the
            // intent, falls back to a plain view intent. If that also fails, the URL is silently
            // not opened.
            try {
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                );
            } catch (Throwable ignore) {}
        }
    }

    public static void launchUrl(final Activity activity,
                                 final String url, int delayMs) {
        Runnable task = () -> launchCustomTab(activity, url);
        // Both branches run the launch on the main thread. A zero or negative delay posts it at
        // once; for example, delayMs 500 waits half a second.
        if (delayMs > 0) sMainHandler.postDelayed(task, Math.max(0, delayMs));
        else sMainHandler.post(task);
    }

    public static void mayLaunchUrl(final String url) {
        // Does nothing until a session exists; the hint lets the provider start loading the URL
        // before launch.
        if (sSession != null) {
            CustomTabsSession session = sSession;
            Uri uri = Uri.parse(url);
            session.mayLaunchUrl(uri, null, null);
        }
    }

    /* ---------- Service discovery ---------- */

    @Nullable
    private static String resolveProvider(Activity activity) {

        PackageManager pm = activity.getPackageManager();

        // Packages are tried in this order and the first installed one wins, because
        // getPackageInfo throws for a package that is absent.
        String[] chrome = new String[] {"com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.chrome.canary"};

        for (String pkg : chrome) {
            try {
                pm.getPackageInfo(pkg, 0);
                return pkg;
            } catch (Exception ignored) {}
        }

        // Fallback: any handler of Custom Tabs service
        Intent i = new Intent("android.support.customtabs.action.CustomTabsService");

        // Otherwise the first service that answers the Custom Tabs action is used; null means no
        // provider, and warmup then gives up.
        List<ResolveInfo> list = pm.queryIntentServices(i, 0);
        if (list != null && !list.isEmpty()) {
            return list.get(0).serviceInfo.packageName;
        }

        return null;
    }

    /* ---------- Lifecycle ---------- */

    public static void unbind(Activity activity) {

        if (sConn != null) {

            // Falls back to the activity's application context when no bind context was stored.
            Context bindCtx = sBindContext != null
                    ? sBindContext
                    : activity.getApplicationContext();

            try {
                // IllegalArgumentException means the connection is not registered with this
                // context, so it is ignored.
                bindCtx.unbindService(sConn);
            } catch (IllegalArgumentException ignored) {}

            sConn = null;
        }

        sClient = null;
        sSession = null;
        sBindContext = null;
    }

    /** Binds to a Custom Tabs provider unless already bound. */
    public static synchronized void warmup(Activity activity) {

        // Skips the work when a client is already connected or a bind is in flight; synchronized
        // so two callers cannot both create a connection.
        if (sClient != null) return;
        if (sConn != null) return;

        Context app = activity.getApplicationContext();
        String provider = resolveProvider(activity);

        if (provider == null) return;

        // The application context is used so the binding does not hold on to the activity.
        sBindContext = app;

        sConn = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                setClient(client);

                // Warm up and create the session off the UI thread; failures are ignored
                getExecutor().execute(() -> {
                    try {
                        // The null callback passed to newSession means no navigation events are
                        // reported to this code.
                        client.warmup(0);
                        setSession(client.newSession(null));
                    } catch (Throwable ignored) { }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The client and session are dropped here but sConn stays set, so warmup will not
                // bind again until unbind clears it.
                setClient(null);
                setSession(null);
            }
        };

        boolean ok = CustomTabsClient.bindCustomTabsService(app, provider, sConn);

        // A failed bind clears the stored state so a later warmup can retry.
        if (!ok) { sConn = null; sBindContext = null; }
    }
}
