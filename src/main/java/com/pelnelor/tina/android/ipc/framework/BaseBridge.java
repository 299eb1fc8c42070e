/*
 * Binds a service in this app's package by intent action and keeps the RemoteService proxy that
 * onServiceConnected hands over. sendCMD packs a command number and a bundle into JSON for
 * sActionStr. Commands sent before connection or after stopBind are dropped, so startBind must
 * come first.
 */
package com.pelnelor.tina.android.ipc.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's connection to a {@link RemoteService}: binds it by intent action and sends it
 * commands as {"action": cmd, other keys from the bundle}.
 */
public abstract class BaseBridge implements ServiceConnection {

	private static final String TAG = "BaseBridge";

	protected final Context context;
	private RemoteService remoteService;
	private boolean bound;

	public BaseBridge(Context context) {
		this.context = context;
	}

	/** The action this bridge's commands are about, told to the service when the page goes. */
	public abstract String tarAction();

	public boolean startBind(String action) {
		Intent intent = new Intent(action);
		// Restricts the intent to the app's own package, so only a service declared there can
		// answer it.
		intent.setPackage(context.getPackageName());
		// When bindService returns false nothing will connect; bound stays false and stopBind
		// skips unbinding.
		bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		return bound;
	}

	public void stopBind() {
		if (bound)
			context.unbindService(this);
		bound = false;
		// Cleared here because unbindService does not call onServiceDisconnected.
		remoteService = null;
	}

	public RemoteService getRemoteService() {
		return remoteService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		remoteService = RemoteService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		remoteService = null;
	}

	/** Sends a command; dropped while the service is not connected. */
	public void sendCMD(int cmd, Bundle bundle) {
		// Read once into a local so that a disconnect between the check and the call cannot null
		// it.
		RemoteService s = remoteService;
		if (s == null)
			return;
		try {
			JSONObject json = new JSONObject();
			json.put("action", cmd);
			if (bundle != null) {
				for (String k : bundle.keySet())
					json.put(k, String.valueOf(bundle.get(k)));
			}
			s.sActionStr(json.toString());
		} catch (JSONException e) {
			Log.e(TAG, "bad command " + cmd, e);
		} catch (RemoteException e) {
			Log.e(TAG, "service gone", e);
		}
	}
}
