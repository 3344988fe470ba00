// Stand-in for the Unity engine's player activity (the engine is a host program that is not
// rebuilt here). It does what the project's code relies on: onCreate hands the launch intent's
// "unity" extra through updateUnityCommandLineArguments, as Unity's activity does, and makes this
// activity UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    /** The command line the engine was started with, after updateUnityCommandLineArguments. */
    public String unityCommandLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unityCommandLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        UnityPlayer.currentActivity = this;
        Log.i(UnityPlayer.TAG, "Unity started, command line: " + unityCommandLine);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
