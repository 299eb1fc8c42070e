/*
 * Moves the base TaskService's wake-up onto a main-thread Handler, which runs deliverResults
 * there; before startAService sets the handler, the base wakeUp is used.
 */
package com.pelnelor.tina.android.task;

import android.content.Context;
import android.os.Handler;

import base.tina.core.task.TaskService;

/**
 * The task service on Android: results are delivered on the main thread of the context it was
 * started with.
 */
public class ATaskService extends TaskService {

	private Handler handler;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			deliverResults();
		}
	};

	public void startAService(Context context) {
		handler = new Handler(context.getMainLooper());
		startService();
	}

	public void stopAService() {
		stopService();
	}

	@Override
	protected void wakeUp() {
		// Copied to a local so the null check and the post use the same handler.
		Handler h = handler;
		if (h == null)
			super.wakeUp();
		else
			h.post(deliver);
	}
}
