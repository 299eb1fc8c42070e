/*
 * Wraps RatingBar with its own change listener that keeps a floor and reports a score. Setting
 * mMinProgress raises a lower rating at once, and later changes below it are pushed back up before
 * any score is reported.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A rating bar that never goes below a least rating and reports the score while it changes: the
 * rating times the value of one star.
 */
public class ReaderRatingBar extends RatingBar {

	public interface OnRatingBarChangingListener {
		/** value: the score (stars times the value of one star). */
		void OnRatingBarChanging(ReaderRatingBar ratingBar, float value);
	}

	/**
	 * Score per star; it is 1 by default, so the score equals the rating.
	 */
	private int mSingleValue = 1;
	private int mMinProgress;
	private OnRatingBarChangingListener mListener;

	public ReaderRatingBar(Context context) {
		super(context);
		init();
	}

	public ReaderRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating under the floor is raised, and the return keeps the rejected value from
				// reaching the listener.
				if (rating < mMinProgress) {
					setRating(mMinProgress);
					return;
				}
				if (mListener != null) {
					// Example: with a single value of 2, a rating of 3.5 reports 7.0.
					mListener.OnRatingBarChanging(ReaderRatingBar.this, rating * mSingleValue);
				}
			}
		});
	}

	/** The score one star stands for. */
	public void setmSingleValue(int singleValue) {
		mSingleValue = singleValue;
	}

	/** The least rating; lower ones are raised to it. */
	public void setmMinProgress(int minProgress) {
		mMinProgress = minProgress;
		if (getRating() < minProgress) {
			setRating(minProgress);
		}
	}

	public void setOnRatingBarChangingListener(OnRatingBarChangingListener listener) {
		mListener = listener;
	}
}
