package com.tellelix;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/** Gives the Java helpers of the game's native plugin (FontJob) the Unity activity. */
public final class NativePlugin {
    private NativePlugin() { }

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }
}
