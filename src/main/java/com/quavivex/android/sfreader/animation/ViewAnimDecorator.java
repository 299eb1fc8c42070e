/*
 * Shows and hides Android views, optionally fading them with the platform fade-in or fade-out
 * animation. Showing sets VISIBLE at once, while an animated hide sets INVISIBLE only after the
 * fade-out ends. Null views are ignored.
 */
package com.quavivex.android.sfreader.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norsavik.android.sfreader.ZQReaderApp;

public class ViewAnimDecorator {

	/**
	 * 带动画显示
	 * 
	 * @param view
	 */
	public static void showView(View view) {
		showView(view, true);
	}

	/**
	 * 显示
	 * 
	 * @param view
	 * @param withAni
	 */
	public static void showView(View view, boolean withAni) {
		if (view == null) {
			return;
		}
		if (withAni) {
			clearHideRunnable(view);
			view.setAnimation(AnimationUtils.loadAnimation(ZQReaderApp.getInstance(), android.R.anim.fade_in));
		} else {
			// Detaches any animation left on the view, so it appears at once.
			view.setAnimation(null);
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 带动画隐藏
	 * 
	 * @param view
	 */
	public static void hideView(View view) {
		hideView(view, true);
	}

	/**
	 * 隐藏
	 * 
	 * @param view
	 * @param withAni
	 */
	public static void hideView(final View view, boolean withAni) {
		if (view == null) {
			return;
		}
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				view.setAnimation(null);
				// INVISIBLE keeps the view's layout space, unlike GONE.
				view.setVisibility(View.INVISIBLE);
			}
		};
		if (withAni) {
			Animation alphaAnim = AnimationUtils.loadAnimation(ZQReaderApp.getInstance(), android.R.anim.fade_out);
			alphaAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Posting defers the hide to a later pass of the view's message queue instead
					// of running it inside the animation callback.
					view.post(runnable);
				}
			});
			// Applies the fade's starting alpha before the animation begins.
			alphaAnim.setFillBefore(true);
			view.startAnimation(alphaAnim);
		} else {
			runnable.run();
		}
	}

	private static void clearHideRunnable(View view) {
	}
}
