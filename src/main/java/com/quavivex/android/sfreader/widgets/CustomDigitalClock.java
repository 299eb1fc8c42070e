/*
 * Shows the current time as HH:mm and keeps it current with a Runnable that posts itself again on
 * the view. Attaching to a window starts the tick at once and detaching stops it. mAttached stops
 * a tick that still runs after detach.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The reader's clock: the time of day as HH:mm, brought up to date at each new minute. */
public class CustomDigitalClock extends TextView {

	private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow; a tick that finds it false stops
	 * and posts nothing more.
	 */
	private boolean mAttached;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!mAttached) {
				return;
			}
			long now = System.currentTimeMillis();
			setText(mFormat.format(new Date(now)));
			// Waits until the next whole minute since the epoch. At now % 60000 = 45300 the delay
			// is 14700 ms; exactly on a minute it waits the full 60000.
			postDelayed(this, 60000 - now % 60000);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		// Drops any pending tick first, so re-attaching never leaves two ticks posted.
		removeCallbacks(mTicker);
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
		removeCallbacks(mTicker);
	}
}
