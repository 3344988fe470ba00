// Stand-in for the Unity engine's UnityPlayer (the engine is a host program that is not rebuilt
// here). It loads the engine-side natives (stubs/native/main.c) as the engine loads libmain, holds
// the current activity, and records and logs each message sent to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    static final String TAG = "Unity";

    static {
        System.loadLibrary("main");
    }

    public static Activity currentActivity;

    /** Every UnitySendMessage call, as {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
