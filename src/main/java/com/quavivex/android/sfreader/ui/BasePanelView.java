/*
 * Base of the content panels, a FrameLayout that a host screen drives through lifecycle and input
 * hooks. The hooks do nothing by default, and the boolean ones return false to mean the host
 * handles the event. The title and title-bar calls work through the panel's context. They take
 * effect only when that context is the matching host type, and otherwise they are silently
 * ignored.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.quavivex.android.app.AbsContextActivity;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.app.ITitleBar;

/**
 * Base of the content panels: a frame that its host screen drives through onCreate/onDestroy and
 * that passes its title to the host.
 */
public abstract class BasePanelView extends FrameLayout implements IPanelView {

	public BasePanelView(Context context) {
		super(context);
	}

	/**
	 * Lifecycle hooks for subclasses. The host calls them, and the base does nothing.
	 */
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	/** Called when the network connection comes or goes. */
	public void onNetworkChange(boolean isConnected) {
	}

	/** Called when the panel is loaded again. */
	public void onReLoad() {
	}

	/** Called when the host screen resumes. */
	public void onActivityResume(boolean resumed) {
	}

	/** @return true when the panel consumed the back key */
	public boolean onBackPressed() {
		// Returning false lets the host handle the back key itself.
		return false;
	}

	/** A result for the host screen, passed on by the host; @return true when the panel handled it */
	public boolean onHostActivityResult(int requestCode, int resultCode, Intent intent) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// False means the panel did not handle the item, so the host can.
		return false;
	}

	/** Shows the title on the host screen's title bar. */
	public void setTitleContent(String title) {
		Context context = getContext();
		// The title needs an AbsContextActivity host, while the button calls below need an
		// ITitleBar host. A context of another type drops the call.
		if (context instanceof AbsContextActivity) {
			((AbsContextActivity) context).setTitleContent(title);
		}
	}

	public void setLeftButtonEnabled(boolean enabled) {
		Context context = getContext();
		// The same forwarding pattern holds for every title-bar setter here: cast to ITitleBar
		// when the host implements it, otherwise do nothing.
		if (context instanceof ITitleBar) {
			((ITitleBar) context).setLeftButtonEnabled(enabled);
		}
	}

	public void setRightButtonEnabled(boolean enabled) {
		Context context = getContext();
		if (context instanceof ITitleBar) {
			((ITitleBar) context).setRightButtonEnabled(enabled);
		}
	}

	public void setLeftButton(String text, int iconResId, int bgResId) {
		Context context = getContext();
		if (context instanceof ITitleBar) {
			((ITitleBar) context).setLeftButton(text, iconResId, bgResId);
		}
	}

	public void setRightButton(String text, int iconResId, int bgResId) {
		Context context = getContext();
		if (context instanceof ITitleBar) {
			((ITitleBar) context).setRightButton(text, iconResId, bgResId);
		}
	}

	public void setMiddleRightButton(String text, int iconResId, int bgResId) {
		Context context = getContext();
		if (context instanceof ITitleBar) {
			((ITitleBar) context).setMiddleRightButton(text, iconResId, bgResId);
		}
	}

	public void setMiddleRightButtonEnabled(boolean enabled) {
		Context context = getContext();
		if (context instanceof ITitleBar) {
			((ITitleBar) context).setMiddleRightButtonEnabled(enabled);
		}
	}
}
