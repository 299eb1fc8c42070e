/*
 * Gives presenters the application context, a check that they run on the UI thread, and a lazily
 * built handler that posts work to that thread. Screens pass the nested callback types in.
 * Presenters call onPreRun before a request, then onPostRun with the result or onFailUI with the
 * error. LoadDataUIRunnadle leaves failure empty, so subclasses supply only the other two.
 */
package com.quavivex.android.sfreader.presenter;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the presenters: gives them the application context and a way to post results to the UI
 * thread, and holds the callbacks the screens pass in.
 */
public abstract class BasePresenter {

	/**
	 * Created by the first runInUI call and reused after that. It is bound to the main looper, so
	 * everything posted through it runs on the UI thread.
	 */
	private static Handler sUIHandler;

	/**
	 * Callback of a load: onPreRun before the request, onPostRun with the result, onFailUI with
	 * the error message.
	 */
	public interface ILoadDataUIRunnadle {
		boolean onPreRun();

		void onPostRun(Object... args);

		void onFailUI(Object... args);
	}

	/** A load callback whose failure needs no handling of its own. */
	public static abstract class LoadDataUIRunnadle implements ILoadDataUIRunnadle {
		@Override
		public void onFailUI(Object... args) {
		}
	}

	/** Told whether a paging load succeeded. */
	public interface ILoadPostRunnable {
		void run(boolean result);
	}

	/** The application context. */
	protected static Context getContext() {
		return ActivityThread.currentApplication();
	}

	public static ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	/**
	 * Checks that the caller runs on the UI thread, where the presenters' shared state is kept.
	 * 
	 * @throws IllegalStateException on any other thread
	 */
	protected static void check() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("must be called on the UI thread");
		}
	}

	/** Posts the runnable to the UI thread. */
	protected static void runInUI(Runnable runnable) {
		// The class lock makes sure only one handler is built when two threads make their first
		// call at once.
		synchronized (BasePresenter.class) {
			if (sUIHandler == null) {
				sUIHandler = new Handler(Looper.getMainLooper());
			}
		}
		sUIHandler.post(runnable);
	}
}
