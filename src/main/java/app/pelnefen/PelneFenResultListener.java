/*
 * Bridges a Play Services Task result to the Unity plugin, using the gate key and token captured
 * at construction. A null success result reports success for that pair. A non-null result goes to
 * ResultHandler instead, and a failure forwards the exception.
 */
package app.pelnefen;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.tellelix.pelnefen.UnityPelneFenPlugin;

import common.ResultHandler;

public final class PelneFenResultListener implements OnSuccessListener<Object>, OnFailureListener {
	public final String gateKey;
	public final String gateToken;

	public PelneFenResultListener(String gateKey, String gateToken) {
		this.gateKey = gateKey;
		this.gateToken = gateToken;
	}

	@Override
	public void onSuccess(Object o) {
		if (o == null) UnityPelneFenPlugin.sendSuccess(gateKey, gateToken);
		else ResultHandler.onNonNullResult();
	}

	@Override
	public void onFailure(Exception e) {
		UnityPelneFenPlugin.sendFailure(gateKey, gateToken, e);
	}
}
