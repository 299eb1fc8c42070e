/*
 * Creates and starts one ATaskService when the application starts, so its results arrive on the
 * main looper; getMainScheduler returns null before onCreate.
 */
package com.pelnelor.tina.android.ipc.framework;

import android.app.Application;

import com.pelnelor.tina.android.task.ATaskService;

/**
 * An application that runs one task service, the main scheduler of its pages.
 */
public abstract class BaseApp extends Application {

	private ATaskService mainScheduler;

	@Override
	public void onCreate() {
		super.onCreate();
		mainScheduler = new ATaskService();
		mainScheduler.startAService(this);
	}

	public ATaskService getMainScheduler() {
		return mainScheduler;
	}
}
