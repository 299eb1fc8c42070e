package com.pelnelor.io.connect.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.pelnelor.tina.android.ipc.framework.RemoteService;
import com.pelnelor.tina.android.task.ATaskService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A background service that owns a task service and answers bound clients through
 * {@link RemoteService}. Subclasses create and start {@link #mAService} in onCreate.
 */
public abstract class ConnectionService extends Service {

	protected ATaskService mAService;

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onNetworkChange();
		}
	};

	private final RemoteService.Stub binder = new RemoteService.Stub() {
		/** A client is known only while its call runs, so the bind permission is checked here. */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			String permission = actionSPermission();
			if (permission != null && checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid()) != PackageManager.PERMISSION_GRANTED)
				throw new SecurityException(permission);
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public void register(String account, String pwd) {
			ConnectionService.this.register(account, pwd);
		}

		@Override
		public void login(String account, String pwd, String code) {
			ConnectionService.this.login(account, pwd, code);
		}

		@Override
		public void bindOthers(String extra) {
			ConnectionService.this.bindOthers(extra);
		}

		/** {"action": n, other keys as parameters}; answers the service status as JSON. */
		@Override
		public String sActionStr(String jsonAction) {
			try {
				JSONObject json = new JSONObject(jsonAction);
				Bundle param = new Bundle();
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String k = it.next();
					if (!"action".equals(k))
						param.putString(k, json.optString(k));
				}
				onActionReceive(json.getInt("action"), param);
				JSONObject status = new JSONObject();
				Bundle b = getServiceStatus();
				if (b != null) {
					for (String k : b.keySet())
						status.put(k, String.valueOf(b.get(k)));
				}
				return status.toString();
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		public boolean onNoAction(String jsonAction) {
			return true;
		}

		@Override
		public int remotePID() {
			return Process.myPid();
		}

		@Override
		public String remoteClazz() {
			return ConnectionService.this.getClass().getName();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		if (mAService != null)
			mAService.stopAService();
		super.onDestroy();
	}

	public abstract void onNetworkChange();

	/** Permission a client must hold to talk to this service's clients; null for none. */
	protected abstract String actionCPermission();

	/** Permission a client must hold to call this service through its binder; null for none. */
	protected abstract String actionSPermission();

	protected abstract void onActionReceive(int action, Bundle param);

	protected abstract void bindOthers(String sPermissionAction);

	protected abstract void login(String user, String password, String hardcode);

	protected abstract void register(String user, String password);

	protected abstract Bundle getServiceStatus();
}
