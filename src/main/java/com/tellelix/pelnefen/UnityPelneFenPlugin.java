/*
 * Reports age signals outcomes to a Unity object and method named by the caller, as JSON text sent
 * through UnitySendMessage. sendSuccess and sendFailure are the public entries and forward to
 * private handlers. Failed requests, failures while starting a request and serialization errors go
 * through sendFailureToUnity. It builds a payload with success false, -1 for userStatusCode,
 * ageLower and ageUpper, and an error code and detail. The message is delivered by looking up
 * UnitySendMessage on UnityPlayer by reflection.
 */
package com.tellelix.pelnefen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.gms.tasks.Tasks;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.lang.reflect.Method;

import app.pelnefen.PelneFenResultListener;

/**
 * Starts age signals requests for Unity and reports the outcome back through UnitySendMessage.
 */
public final class UnityPelneFenPlugin {
    private static final String LOG_TAG = "MIDPelneFen";

    private UnityPelneFenPlugin() { }

    /**
     * Public entry for a successful result; handleSuccess is given no AgeSignalsResult.
     */
    public static void sendSuccess(String listenerObject, String listenerMethod) {
        handleSuccess(listenerObject, listenerMethod, null);
    }

    /**
     * Public entry for a failure; throwable must not be null, because handleFailure reads its
     * class name.
     */
    public static void sendFailure(String listenerObject, String listenerMethod, Exception throwable) {
        handleFailure(listenerObject, listenerMethod, throwable);
    }

    /** Success callback. */
    private static void handleSuccess(String listenerObject, String listenerMethod, AgeSignalsResult result) {
        try {
            JSONObject json = new JSONObject();
            json.put("success", true);
            // Throws a NullPointerException, which is reported as a serialization error below.
            throw null;
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Error serializing AgeSignalsResult", e);
            sendFailureToUnity(listenerObject, listenerMethod, "serialization_error", e.getMessage());
        }
    }

    /** Failure callback. */
    private static void handleFailure(String listenerObject, String listenerMethod, Exception throwable) {
        Log.w(LOG_TAG, "Age signals request failed", throwable);
        // Example: an UnsupportedOperationException with message M gives error
        // UnsupportedOperationException and errorDetail M.
        sendFailureToUnity(listenerObject, listenerMethod, throwable.getClass().getSimpleName(), throwable.getMessage());
    }

    /**
     * Starts the age signals request.
     * Returns immediately; result is delivered asynchronously via listenerObject::listenerMethod.
     */
    public static void requestAgeSignals(Activity unityActivity, String listenerObject, String listenerMethod) {
        try {
            unityActivity.getApplicationContext();

            Task<AgeSignalsResult> task = Tasks.forException(new UnsupportedOperationException("Not yet implemented."));
            task.addOnSuccessListener(new PelneFenResultListener(listenerObject, listenerMethod))
                    .addOnFailureListener(new PelneFenResultListener(listenerObject, listenerMethod));
        } catch (Throwable t) {
            // Any Throwable while starting the request is reported with the same payload shape as
            // a failed request, so the Unity listener still gets a reply.
            Log.e(LOG_TAG, "Failed to start age signals request", t);
            sendFailureToUnity(listenerObject, listenerMethod, t.getClass().getSimpleName(), t.getMessage());
        }
    }

    /**
     * A null errorCode becomes unknown and a null errorDetail becomes an empty string, so both
     * JSON fields are always present.
     */
    private static void sendFailureToUnity(String listenerObject, String listenerMethod, String errorCode, String errorDetail) {
        try {
            JSONObject json = new JSONObject();
            json.put("success", false);
            json.put("userStatusCode", -1);
            json.put("ageLower", -1);
            json.put("ageUpper", -1);
            json.put("error", errorCode != null ? errorCode : "unknown");
            json.put("errorDetail", errorDetail != null ? errorDetail : "");
            sendToUnity(listenerObject, listenerMethod, json.toString());
        } catch (Throwable e) {
            // Errors while building the payload are only logged; Unity then receives nothing for
            // this failure.
            Log.e(LOG_TAG, "Failed to send error payload to Unity", e);
        }
    }

    private static void sendToUnity(String object, String method, String payload) {
        try {
            Class<?> player = UnityPlayer.class;
            Activity activity = UnityPlayer.currentActivity;
            // UnitySendMessage is static, so it is invoked with a null receiver; a missing method
            // or an exception thrown inside it is caught and logged, not rethrown.
            Method send = player.getMethod("UnitySendMessage", String.class, String.class, String.class);
            send.invoke(null, object, method, payload);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to call UnitySendMessage", e);
        }
    }
}
