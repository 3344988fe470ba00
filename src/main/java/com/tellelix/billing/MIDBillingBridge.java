/*
 * Sends billing messages to the OnNativeMessage method of a Unity GameObject. sendToUnity wraps
 * subject and payload in a JSON envelope and posts a kind 1 CallbackRunnable to a main-looper
 * Handler. When it runs, CallbackRunnable calls dispatchToUnity, which calls
 * UnityPlayer.UnitySendMessage with the envelope text. A null subject or payload becomes an empty
 * string, a null target falls back to MIDPurchaseReceiver, and errors at either stage are logged
 * and not rethrown.
 */
package com.tellelix.billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Posts billing messages to the Unity receiver on the main thread.
 */
public final class MIDBillingBridge {

    private static final String TAG = "IAP:Bridge";
    private static final String LOG_PREFIX = "[IAP] ";

    private static final String UNITY_METHOD = "OnNativeMessage";
    /**
     * Bound to the main looper at class load, so runnables posted here run on the main thread
     * whichever thread calls sendToUnity.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MIDBillingBridge() { }

    /**
     * Forwards a message to the Unity receiver.
     */
    public static void dispatchToUnity(String subject,
                                       String targetObjectName,
                                       String payload) {
        postToUnity(subject, targetObjectName, payload);
    }

    private static void postToUnity(String subject,
                                    String targetObjectName,
                                    String payload) {
        try {
            Log.d(TAG, LOG_PREFIX + "UnitySendMessage dispatching: " + subject);
            // A null target is replaced by the default receiver name instead of being passed on to
            // Unity.
            String target = (targetObjectName != null) ? targetObjectName : "MIDPurchaseReceiver";
            UnityPlayer.UnitySendMessage(target, UNITY_METHOD, payload);
        } catch (Exception t) {
            Log.e(TAG, LOG_PREFIX + "UnitySendMessage failed: " + t.getMessage());
        }
    }

    /**
     * Sends a message to Unity with explicit subject and target.
     */
    public static void sendToUnity(String targetObject,
                                   String subject,
                                   String payload) {
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("subject", (subject != null) ? subject : "");
            envelope.put("payload", (payload != null) ? payload : "");
            // With subject StorefrontCountry and payload "DE" (quotes included), toString escapes
            // the inner quotes, so Unity gets a JSON object whose payload field holds the quoted
            // code.
            String message = envelope.toString();
            Log.d(TAG, LOG_PREFIX + "sendToUnity: subject=" + subject
                    + " target=" + targetObject
                    + " payloadLen=" + ((payload != null) ? payload.length() : 0));
            // The third argument is the envelope, not the raw payload; the subject is used only
            // for the log line in postToUnity.
            mainHandler.post(new CallbackRunnable(subject, targetObject, message, 1));
        } catch (Exception t) {
            Log.e(TAG, LOG_PREFIX + "sendToUnity() error: " + t.getMessage());
        }
    }
}
