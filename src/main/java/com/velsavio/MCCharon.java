/*
 * Supplies the Velsavio framework with the current Unity player activity and runs queued work on
 * that activity's UI thread. Init looks up the activity and registers the single instance as
 * facilitator. getActivity and queueEvent retry the lookup while the activity is still null.
 */
package com.velsavio;

import android.app.Activity;

import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;
import com.velsavio.framework.ThreadingContext;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/**
 * Gives the Velsavio framework the Unity player's current activity; listeners are not supported.
 */
public class MCCharon implements VelsavioFacilitator {
    private static MCCharon instance = new MCCharon();
	private static Activity currentActivity = null;
	private MCCharon() {
		
	}
	
	public static void Init() {
		// Registration is skipped once an activity is cached, so after a successful lookup further
		// Init calls do nothing.
		if(currentActivity == null) {
			fetchUnityActivity();			
			Velsavio.setFacilitator(instance);
		}		
	}
	
	public static void fetchUnityActivity() {		
		if(currentActivity == null) {
			try {
				Activity unityActivity = UnityPlayer.currentActivity;
				Field activityField = UnityPlayer.class.getField("currentActivity");	           
				// Reads the static field by reflection; any failure leaves currentActivity null so
				// a later call tries again.
				currentActivity = (Activity) activityField.get(null);        
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean addListener(ActivityListener listener) {
		return false;
	}

	@Override
	public Activity getActivity() {
		fetchUnityActivity();
		return currentActivity;
	}

	@Override
	public void queueEvent(ThreadingContext context, Runnable runnable) {
		fetchUnityActivity();
		// With no activity the runnable is dropped; the ThreadingContext argument is not used.
		if ( currentActivity != null ) {
			currentActivity.runOnUiThread(runnable);
		}
	}

	@Override
	public boolean removeListener(ActivityListener listener) {
		return false;
	}	
}
