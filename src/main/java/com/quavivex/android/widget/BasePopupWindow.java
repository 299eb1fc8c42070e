/*
 * Wraps a platform PopupWindow that this object owns, tied to a parent view that supplies the
 * Context. The content is built lazily in ensureContent and wrapped in a FrameLayout that routes
 * keys to dispatchKeyEvent. It is set on the PopupWindow once, and every later show reuses it.
 * Each show runs ensureContent, onPreShow, the real show and then the listener, in that order; the
 * PopupWindow's dismiss listener forwards to onDismiss.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A pop-up over a parent view whose content a subclass builds once, on the first show
 * ({@link #onCreateContentView()}). Hooks: {@link #onPreShow()} before each show,
 * {@link #onDismiss()} after it closes, {@link #dispatchKeyEvent(KeyEvent)} for keys while it is
 * up (Back closes it); an {@link OnShowListener} hears each show.
 */
public abstract class BasePopupWindow {

	public interface OnShowListener {
		void onShow();
	}

	private final View mParent;
	private final PopupWindow mPopupWindow;
	private View mContentView;
	private OnShowListener mOnShowListener;

	public BasePopupWindow(View parent, int width, int height) {
		mParent = parent;
		mPopupWindow = new PopupWindow(width, height);
		// Focusable, so the pop-up's views receive the key events that Back handling depends on.
		mPopupWindow.setFocusable(true);
		// Color 0 is fully transparent, so only the content view is seen.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Fires for every close, whether it comes from dismiss() here or from the
				// PopupWindow closing itself.
				BasePopupWindow.this.onDismiss();
			}
		});
	}

	/** Builds the content, once. */
	protected abstract View onCreateContentView();

	/** Called before each show, once the content exists. */
	protected void onPreShow() {
	}

	/** Called after the window closed. */
	protected void onDismiss() {
	}

	/** Keys while the window is up; Back (on release) closes it. True when handled. */
	protected boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
			}
			// Back is consumed on both down and up, so the down never reaches other handlers; only
			// the release closes the window.
			return true;
		}
		return false;
	}

	public Context getContext() {
		return mParent.getContext();
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}

	public String getString(int resId) {
		return getContext().getString(resId);
	}

	public String getString(int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	public View getContentView() {
		return mContentView;
	}

	public void setOnShowListener(OnShowListener listener) {
		mOnShowListener = listener;
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	private void ensureContent() {
		if (mContentView != null) {
			return;
		}
		mContentView = onCreateContentView();
		FrameLayout root = new FrameLayout(getContext()) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// The subclass sees the key first; normal dispatch runs only when the subclass
				// returns false.
				return BasePopupWindow.this.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
			}
		};
		// Lets the root take focus so that it can receive key events.
		root.setFocusableInTouchMode(true);
		// A subclass may return null; the window then shows an empty root that still handles Back.
		if (mContentView != null) {
			root.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		mPopupWindow.setContentView(root);
	}

	/** Shows the window over the whole parent view. */
	public void showAtLocation() {
		showAtLocation(mParent, Gravity.NO_GRAVITY, 0, 0);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A second show while the window is up is ignored, so onPreShow and the listener run once
		// per actual show.
		if (isShowing()) {
			return;
		}
		ensureContent();
		// Runs after the content exists, so a subclass can refresh its views here before they
		// appear.
		onPreShow();
		mPopupWindow.showAtLocation(parent, gravity, x, y);
		if (mOnShowListener != null) {
			mOnShowListener.onShow();
		}
	}

	public void dismiss() {
		// Does nothing when the window is already closed, so onDismiss is not triggered a second
		// time.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
