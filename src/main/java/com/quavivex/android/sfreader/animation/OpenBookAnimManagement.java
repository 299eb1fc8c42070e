/*
 * Singleton holding a weak reference to the chosen cover view and its screen location. It scales
 * that view up to screen size on open and back down on close, running a callback when each ends.
 * mZoomed links the two calls: close animates only after an open has finished, and stopBookAnim
 * resets both flags. Without a usable view, both calls run their callback immediately.
 */
package com.quavivex.android.sfreader.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.lang.ref.WeakReference;

/**
 * 打开书籍动画: the cover a book is opened from grows to fill the screen, then the reader starts;
 * when the user comes back the cover shrinks to its place again.
 */
public class OpenBookAnimManagement {

	/** Runs when the open (or close) animation has ended. */
	public interface PreRunnable {
		boolean run();
	}

	private static final long DURATION = 400;

	private static OpenBookAnimManagement sInstance;

	/**
	 * Weak, so a finished screen's view can be collected; animView then returns null and the
	 * animations are skipped.
	 */
	private WeakReference<View> mAnimView;
	/** Where the cover was on screen when it was chosen (null: where it is now). */
	private int[] mFirstLocation;
	/** The open animation is running. */
	private boolean mAnimOpen;
	/** The cover was left grown by the open animation. */
	private boolean mZoomed;

	public static synchronized OpenBookAnimManagement getInstance() {
		if (sInstance == null) {
			sInstance = new OpenBookAnimManagement();
		}
		return sInstance;
	}

	public void setOpenBookAnimVIew(View view) {
		setOpenBookAnimVIew(view, null);
	}

	public void setOpenBookAnimVIew(View view, int[] firstLocation) {
		mAnimView = new WeakReference<View>(view);
		mFirstLocation = firstLocation;
	}

	public boolean isAnimOpen() {
		return mAnimOpen;
	}

	/** Grows the cover set before, then runs preRunnable; without a (laid out) cover runs it at once. */
	public void starOpenBookAnim(final PreRunnable preRunnable) {
		View view = animView();
		// A view not yet laid out has width or height 0, which would make the scale factors in
		// zoom infinite.
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			if (preRunnable != null) {
				preRunnable.run();
			}
			return;
		}
		mAnimOpen = true;
		Animation anim = zoom(view, true);
		anim.setAnimationListener(new EndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimOpen = false;
				mZoomed = true;
				if (preRunnable != null) {
					preRunnable.run();
				}
			}
		});
		view.startAnimation(anim);
	}

	/** Shrinks a grown cover back, then runs preRunnable (if any). */
	public void starCloseBookAnim(final PreRunnable preRunnable) {
		final View view = animView();
		// Closing without a finished open has nothing to shrink, so the callback runs directly.
		if (!mZoomed || view == null) {
			if (preRunnable != null) {
				preRunnable.run();
			}
			return;
		}
		mZoomed = false;
		Animation anim = zoom(view, false);
		anim.setAnimationListener(new EndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				if (preRunnable != null) {
					preRunnable.run();
				}
			}
		});
		view.startAnimation(anim);
	}

	/** Ends any book animation at once and puts the cover back as it was. */
	public void stopBookAnim() {
		View view = animView();
		if (view != null) {
			view.clearAnimation();
		}
		mAnimOpen = false;
		mZoomed = false;
	}

	/** Back on the screen the book was opened from: close the book. */
	public void OnComeBack() {
		starCloseBookAnim(null);
	}

	private View animView() {
		return mAnimView == null ? null : mAnimView.get();
	}

	/** Scales the view between its size and the screen's, about the point that stays in place. */
	private Animation zoom(View view, boolean open) {
		int[] location = mFirstLocation;
		if (location == null) {
			location = new int[2];
			view.getLocationOnScreen(location);
		}
		int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
		// Factors never drop below 1, so a cover already larger than the screen is not scaled on
		// that axis.
		float sx = Math.max(1f, (float) screenWidth / view.getWidth());
		float sy = Math.max(1f, (float) screenHeight / view.getHeight());
		// The pivot keeps the point mapping to the screen's edge: a cover at x=100 scaled by sx=3
		// pivots at 100/2=50, and its left edge lands at 100+50*(1-3)=0, the screen's left.
		float px = sx > 1f ? location[0] / (sx - 1f) : 0f;
		float py = sy > 1f ? location[1] / (sy - 1f) : 0f;
		ScaleAnimation anim = open ? new ScaleAnimation(1f, sx, 1f, sy, px, py)
				: new ScaleAnimation(sx, 1f, sy, 1f, px, py);
		anim.setDuration(DURATION);
		// Only the open keeps its last frame, leaving the cover grown until the close or
		// stopBookAnim clears it; the close ends at normal size anyway.
		anim.setFillAfter(open);
		return anim;
	}

	/**
	 * Adapter so listeners need to implement only onAnimationEnd.
	 */
	private abstract static class EndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
