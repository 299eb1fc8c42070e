/*
 * Declares the calls a page answers; statuses are plain ints whose meanings are not fixed here,
 * returned by enter and leave and set through setStatus.
 */
package com.pelnelor.tina.android.ipc.framework;

import android.app.Activity;
import android.view.View;

/**
 * A page shown inside a {@link BaseActivity}. The activity asks it to build its view, tells it
 * when it is entered or left (it answers its new status), and records it in the back history
 * when it wants that.
 */
public interface IUIPage<A extends Activity> {

	/** Builds the page's view; edgeAnim is the transition, -1 when going back. */
	void createView(Activity activity, int edgeAnim);

	View getView();

	/** The page is shown after from (null for none); returns its new status. */
	int enter(IUIPage<? extends Activity> from);

	/** The page gives way to to; returns its new status. */
	int leave(IUIPage<? extends Activity> to);

	void setStatus(int status);

	/** Whether going back can return to this page. */
	boolean isHistoryInclude();
}
