/*
 * Scrolls one line of text from right to left across the view, then shows the next string of a
 * list and loops back to the first after the last. A linear Scroller handed to TextView drives the
 * scroll. Its X runs from minus the view width to the text width, so the text enters at the right
 * edge and leaves at the left. pauseScroll records the current X, and resumeScroll continues from
 * it to the same end point. computeScroll notices a finished, unpaused scroll and, after 20 ms,
 * moves to the next string and restarts; the view is kept INVISIBLE while stopped.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

public class MarqueeTextView extends TextView {
	private int mRndDuration = 2000;
	/**
	 * Starts true because resumeScroll only runs when paused; after startScroll it stays false
	 * until the scroll is paused.
	 */
	private boolean mPaused = true;
	private Scroller mSlr;
	/**
	 * Scroll X to start from; startScroll sets it to minus the width so the text begins just off
	 * the right edge.
	 */
	private int mXPaused = 0;
	private ArrayList<String> contentStrs;
	private int currentStrIndex;// 当前显示字符串的索引

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine();
		setEllipsize(null);
		setVisibility(View.INVISIBLE);
		contentStrs = new ArrayList<String>();
		startScroll();
	}

	public void setContentStr(ArrayList<String> contentStrs) {
		this.contentStrs.clear();
		// A null or empty list leaves the stored list empty and the current text unchanged.
		if (contentStrs != null && contentStrs.size() > 0) {
			this.contentStrs.addAll(contentStrs);
			currentStrIndex = 0;
			setText(this.contentStrs.get(currentStrIndex));
		}
	}

	public void startScroll() {
		mXPaused = getWidth() * -1;
		mPaused = true;
		this.resumeScroll();
	}

	public void stopScroll() {
		this.setVisibility(View.INVISIBLE);
		this.pauseScroll();
	}

	public void resumeScroll() {
		if (!mPaused)
			return;
		setHorizontallyScrolling(true);
		mSlr = new Scroller(getContext(), new LinearInterpolator());
		setScroller(mSlr);
		int scrollingLen = calculateScrollingLen();
		// The end is always scrollingLen minus width, the text width. Width 300 and text 500 wide
		// give scrollingLen 800, so from -300 the distance is 800 and from a pause at 100 it is
		// 400, both ending at 500.
		final int distance = scrollingLen - (getWidth() + mXPaused);
		// Ten milliseconds per pixel of the full length, so 800 gives 8000 ms; the duration is not
		// reduced after a pause.
		final int duration = new Double(scrollingLen * 10.0).intValue();
		this.setVisibility(View.VISIBLE);
		// 开动文字的滚动
		mSlr.startScroll(mXPaused, 0, distance, 0, duration);
		mPaused = false;
	}

	private int calculateScrollingLen() {
		TextPaint tp = getPaint();
		Rect rect = new Rect();
		String strTxt = getText().toString();
		tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
		int scrollingLen = getWidth() + rect.width();
		return scrollingLen;
	}

	public void pauseScroll() {
		if (null == mSlr)
			return;
		if (mPaused)
			return;
		mPaused = true;
		// abortAnimation()会使mScroller滚动到终点位置，
		// 所以要得到scrollTo的位置必须在调用abortAnimation()之前
		mXPaused = mSlr.getCurrX();
		mSlr.abortAnimation();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (null == mSlr)
			return;
		// Acts only once a running scroll has ended; a stopped or paused view is left alone.
		if (mSlr.isFinished() && (!mPaused)) {
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					int size = contentStrs.size();
					if (size > 0) {
						// Wraps to index 0 after the last string; an empty string keeps the
						// previous text for another pass.
						if (currentStrIndex < (size - 1)) {
							currentStrIndex++;
						} else {
							currentStrIndex = 0;
						}
						String tipStr = contentStrs.get(currentStrIndex);
						if (!TextUtils.isEmpty(tipStr)) {
							setText(tipStr);
						}
					}
					startScroll();
				}
			}, 20);
		}
	}

	public int getRndDuration() {
		return mRndDuration;
	}

	public void setRndDuration(int duration) {
		this.mRndDuration = duration;
	}

	public boolean isPaused() {
		return mPaused;
	}

}
