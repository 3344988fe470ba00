package com.velsavio.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.net.CronetProviderInstaller;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Base activity that passes each lifecycle callback to the registered listeners first, then to the
 * superclass.
 */
public abstract class VelsavioBaseActivity
		extends AppCompatActivity
		implements VelsavioFacilitator {

	/**
	 * Keeps listeners in the order they were added; adding the same listener twice has no effect.
	 */
	private LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet<>();

	@Override
	public boolean addListener(ActivityListener listener) {
		// Returns false if the listener was already registered.
		return activityListeners.add(listener);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Completion handler for the Cronet install; it only logs, so a failed install does not stop
	 * the activity from starting.
	 */
	public static void handleCronetResult(Task<Void> task) {
		logCronetResult(task);
	}

	private static void logCronetResult(Task<Void> task) {
		if (task.isSuccessful()) {
			Log.d("CronetProviderInstaller", "CronetProviderInstaller installed successfully");
		} else {
			Log.e("CronetProviderInstaller", "CronetProviderInstaller failed to install",
					task.getException());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Started before super.onCreate and not awaited; the result arrives later through
		// handleCronetResult.
		CronetProviderInstaller.installProvider(getApplicationContext())
				.addOnCompleteListener(VelsavioBaseActivity::handleCronetResult);
		
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, so Velsavio.getActivity() and queueEvent reach this
		// activity only once the superclass has set up.
		Velsavio.setFacilitator(this);
	}

	@Override
	public void onDestroy() {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		// Loops over the live set with no copy, so a listener must not add or remove listeners
		// during this callback.
		for (ActivityListener listener : activityListeners) {
			listener.onLowMemory();
		}

		super.onLowMemory();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onNewIntent(intent);
		}

		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onPause();
		}

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// Loops over the live set with no copy; listeners must not register or unregister here.
		for (ActivityListener listener : activityListeners) {
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onRestart();
		}

		super.onRestart();
	}

	@Override
	public void onResume() {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onResume();
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Loops over the live set with no copy; listeners must not register or unregister here,
		// and they can write into the bundle before the superclass saves it.
		for (ActivityListener listener : activityListeners) {
			listener.onSaveInstanceState(savedInstanceState);
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onStart();
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onStop();
		}

		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Get a copy of the set to avoid concurrentModification
		ArrayList<ActivityListener> listeners = new ArrayList<>(activityListeners);

		for (ActivityListener listener : listeners) {
			listener.onWindowFocusChanged(hasFocus);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void queueEvent(ThreadingContext context, Runnable callback) {
		// Every context, AndroidUi or not, goes to the UI thread; runOnUiThread runs the callback
		// at once if already on that thread.
		switch (context) {
			case AndroidUi:
				runOnUiThread(callback);
				break;

			default:
				runOnUiThread(callback);
				break;

		}
	}

	@Override
	public boolean removeListener(ActivityListener listener) {
		// Returns false if the listener was not registered.
		return activityListeners.remove(listener);
	}
}
