/*
 * Packs a deferred task into a Callable that returns its case's result. Case 2 requests a settings
 * JSON over HTTP and returns null when the request fails with an IOException. Case 4 asks for an
 * integrity challenge unless the retry window is still closed. The default case returns the stored
 * alarm id and advances it.
 */
package com.google.firebase.crashlytics.internal.common;

import alarms.AsyncTrigger;

import bridge.ReplyProxyWrapper;

import config.SettingsRequestParams;

import http.OutgoingRequest;

import integrity.ChallengeProvider;
import integrity.IntegrityChallenge;

import retry.RetryWindow;

import app.session.ParamSink;

import settings.SettingsFetcher;

import signal.CallMarker;

import app.core2.PreferenceEntry;
import app.core2.TaggedHolder;

import text.Joiner;

import android.util.Log;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Strings;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.vungle.ads.internal.session.UnclosedAdDetector;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

// Runs one of several bundled tasks; b selects which one, c is its input.
public final class s_2 implements Callable {
    public final Object c;
    public final int b;

    public s_2(Object target, int kind) {
        this.b = kind;
        this.c = target;
    }

    /**
     * The marker is not stored; this constructor fixes the selector at 4 and keeps only the
     * provider.
     */
    public s_2(ChallengeProvider target, CallMarker marker) {
        this.b = 4;
        this.c = target;
    }

    @Override
    public final Object call() throws com.google.firebase.h_2, IOException, JSONException {
        switch (b) {
            case 0:
                return CrashlyticsCore.b((CrashlyticsCore) c);
            case 1:
                return UnclosedAdDetector.b((UnclosedAdDetector) c);
            case 2: {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0_2 owner = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0_2) ((TaggedHolder) c).second;
                SettingsFetcher worker = (SettingsFetcher) owner.f;
                SettingsRequestParams message = (SettingsRequestParams) owner.b;
                worker.getClass();
                CrashlyticsWorkers.b();
                JSONObject settingsJson = null;
                try {
                    HashMap params = SettingsFetcher.buildQueryParams(message);
                    OutgoingRequest builder = worker.newRequest(params);

                    SettingsFetcher.applyHeaders(builder, message);
                    String query = "Requesting settings from ".concat(worker.url);
                    final String s = query;

                    // Levels 3 and 2 are Log.DEBUG and Log.VERBOSE, so the URL is logged at debug
                    // and the query parameters only when verbose logging is on for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", s, null);
                    }
                    final String params2 = "Settings query params were: " + params;

                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", params2, null);
                    }

                    // If building, executing or reading the request throws IOException, the error
                    // is logged, settingsJson stays null and null is returned instead of an
                    // exception.
                    settingsJson = worker.readSettings(builder.execute());
                } catch (IOException exception) {
                    final String params = "Settings request failed.";
                    Log.e("FirebaseCrashlytics", params, exception);
                }
                return settingsJson;
            }
            case 3:
                return new ReplyProxyWrapper((JsReplyProxyBoundaryInterface) c);
            case 4: {
                ChallengeProvider owner = (ChallengeProvider) c;
                ParamSink params = owner.client;

                // The request body is an empty JSON object encoded as UTF-8.
                byte[] payload = new JSONObject().toString().getBytes("UTF-8");
                final RetryWindow backoff = owner.retryWindow;
                params.getClass();

                // While the window's next allowed time is still ahead, no request is sent and the
                // Too many attempts error is thrown below; a nextAttemptMillis ten seconds past
                // now skips the call.
                com.google.firebase.h_2 exception = backoff.nextAttemptMillis > System.currentTimeMillis() ? new com.google.firebase.h_2("Too many attempts.") : null;
                IntegrityChallenge response = null;

                if (exception == null) {

                    final ParamSink sink = params;
                    final String projectId = sink.projectId;
                    final String appId = sink.appId;
                    final String apiKey = sink.apiKey;

                    final String url = Joiner.join(
                        "https://firebaseappcheck.googleapis.com/v1/projects/",
                        projectId,
                        "/apps/",
                        appId,
                        ":generatePlayIntegrityChallenge?key="
                    ).append(apiKey).toString();
                    final URL endpoint = new URL(url);

                    String responseBody = sink.sendRequest(endpoint, payload, backoff, false);
                    JSONObject json = new JSONObject(responseBody);
                    // A missing or empty challenge or ttl becomes null here, which sends the case
                    // to the Unexpected server response error.
                    String challenge = Strings.emptyToNull(json.optString("challenge"));
                    String timeToLive = Strings.emptyToNull(json.optString("ttl"));
                    if (challenge != null && timeToLive != null) {
                        IntegrityChallenge integrityChallenge = new IntegrityChallenge();

                        Preconditions.checkNotNull(challenge);
                        Preconditions.checkNotNull(timeToLive);

                        // Only the challenge is kept; the ttl is checked for presence but not
                        // stored.
                        integrityChallenge.challenge = challenge;
                        response = integrityChallenge;
                    } else {
                        exception = new com.google.firebase.h_2("Unexpected server response.");
                    }
                }
                // Both failure paths meet here, so the method either throws the recorded error or
                // returns a challenge, never null.
                if (exception != null) {
                    throw exception;
                }
                return response;
            }
            default: {
                // Hands out the stored alarm id and stores the next one, wrapping to 0 after Integer.MAX_VALUE.
                WorkDatabase scheduler = (WorkDatabase) ((AsyncTrigger) this.c).database;
                Long latest = scheduler.q().getLongValue("next_alarm_manager_id");
                // With no stored value the sequence starts at 0; the stored long is narrowed to
                // int.
                int id = latest != null ? (int) latest.longValue() : 0;
                int next = id == Integer.MAX_VALUE ? 0 : id + 1;
                // The next id is written back before the current one is returned: a stored 41
                // returns 41 and stores 42, and a stored Integer.MAX_VALUE returns that value and
                // stores 0.
                scheduler.q().insertPreference(new PreferenceEntry("next_alarm_manager_id", Long.valueOf((long) next)));
                return Integer.valueOf(id);
            }
        }
    }
}
