/*
 * Stacks a header, the inner view and a footer in a vertical LinearLayout and moves them with
 * scrollTo, so a pull reveals the header or the footer. onInterceptTouchEvent watches for a
 * vertical move beyond the touch slop at the inner view's top or bottom and then takes the
 * gesture. onTouchEvent feeds moves to pullBy and the lift to release. mState goes from STATE_PULL
 * to STATE_RELEASE_TO_REFRESH as the pull crosses the header or footer height, and to
 * STATE_REFRESHING on release; onRefreshComplete returns it to STATE_PULL.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view (list, web page, scroll view) with a header to pull down and a footer to pull up. Pulling
 * past the header's (footer's) height and letting go starts a refresh: {@link #onRefresh(int)} gets
 * {@link #MODE_PULL_DOWN} or {@link #MODE_PULL_UP}, and the owner calls {@link #onRefreshComplete()}
 * when the new content is in. A subclass makes the inner view and tells when it is scrolled to its
 * top or bottom.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int MODE_PULL_DOWN = 1;
	public static final int MODE_PULL_UP = 2;

	/** Pulled distance is this many times the finger's way, so a pull feels heavy. */
	private static final float FRICTION = 2.0f;

	/**
	 * States of a pull: short of the threshold, beyond it, and refreshing until onRefreshComplete.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE_TO_REFRESH = 1;
	private static final int STATE_REFRESHING = 2;

	private T mRefreshableView;
	private LoadingLayout mHeader;
	private LoadingLayout mFooter;
	private boolean mPullDownEnabled = true;
	private boolean mPullUpEnabled = true;
	private int mState = STATE_PULL;
	/** The mode of the pull under way (0: none). */
	private int mCurrentMode;
	private float mLastY;
	/**
	 * Y of the ACTION_DOWN. Every pulled distance is measured from here, not from the previous
	 * move.
	 */
	private float mInitialY;
	/**
	 * True once the current gesture has been claimed for a pull; reset on each ACTION_DOWN and on
	 * the lift.
	 */
	private boolean mBeingDragged;
	/**
	 * Least finger travel, in pixels, before a move counts as a pull rather than a tap.
	 */
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, MODE_PULL_DOWN, android.R.color.transparent);
		mFooter = new LoadingLayout(context, MODE_PULL_UP, android.R.color.transparent);
		// Called inside the constructor, before any subclass field initializer has run, so
		// createRefreshableView must not rely on subclass fields.
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the inner view fill the height that header and footer leave.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header sits above the visible area, the footer below it.
		setPadding(0, -mHeader.getMeasuredHeight(), 0, -mFooter.getMeasuredHeight());
	}

	protected abstract T createRefreshableView(Context context);

	/** The inner view is at its top: a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** The inner view is at its bottom: a pull up may start. */
	protected abstract boolean isReadyForPullUp();

	/** A refresh was started by a pull of the given mode. */
	protected abstract void onRefresh(int type);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullDownEnabled = enabled;
		mPullUpEnabled = enabled;
	}

	public void setPullDownRefreshEnabled(boolean enabled) {
		mPullDownEnabled = enabled;
	}

	public void setPullUpRefreshEnabled(boolean enabled) {
		mPullUpEnabled = enabled;
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Texts of the header (pull down) and footer (pull up): the pull hint, a first line (null hides
	 * it), the release hint and the refreshing text.
	 */
	public void setLoadingLayoutTip(String headerPull, String headerFirstName, String footerPull,
			String footerFirstName, String headerRelease, String headerRefreshing, String footerRelease,
			String footerRefreshing) {
		mHeader.setPullLabel(headerPull);
		mHeader.setFirstNameLabel(headerFirstName);
		mHeader.setReleaseLabel(headerRelease);
		mHeader.setRefreshingLabel(headerRefreshing);
		mFooter.setPullLabel(footerPull);
		mFooter.setFirstNameLabel(footerFirstName);
		mFooter.setReleaseLabel(footerRelease);
		mFooter.setRefreshingLabel(footerRefreshing);
	}

	/** The refresh is done: header and footer slide back out of sight. */
	public void onRefreshComplete() {
		mState = STATE_PULL;
		mCurrentMode = 0;
		mHeader.reset();
		mHeader.resetTip();
		mFooter.reset();
		mFooter.resetTip();
		scrollTo(0, 0);
	}

	/**
	 * A pull of a mode starts only when that mode is enabled and the inner view is at the matching
	 * edge.
	 */
	private boolean readyFor(int mode) {
		if (mode == MODE_PULL_DOWN) {
			return mPullDownEnabled && isReadyForPullDown();
		}
		return mPullUpEnabled && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, or with both pulls off, every touch goes to the inner view.
		if (mState == STATE_REFRESHING || (!mPullDownEnabled && !mPullUpEnabled)) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not from the previous move, so slow drags still cross
			// the slop.
			float dy = event.getY() - mInitialY;
			if (Math.abs(dy) > mTouchSlop) {
				// The sign picks the mode: a finger moving down (dy > 0) asks for a pull down, one
				// moving up for a pull up. If the inner view is not at that edge, nothing is
				// claimed and the event reaches the children.
				int mode = dy > 0 ? MODE_PULL_DOWN : MODE_PULL_UP;
				if (readyFor(mode)) {
					mCurrentMode = mode;
					mBeingDragged = true;
					mLastY = event.getY();
				}
			}
			break;
		default:
			mBeingDragged = false;
			break;
		}
		// Returning true takes this and later events from the children and sends them to
		// onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getY();
			// The whole way from the down point is passed, slop included: a finger 300 px below
			// mInitialY pulls 150 px with FRICTION 2.
			pullBy(mLastY - mInitialY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both lift and cancel end the pull, so a cancelled gesture still settles into a
			// refresh or springs back.
			mBeingDragged = false;
			release();
			return true;
		default:
			return true;
		}
	}

	/** Shows the header (footer) as far as the finger went from where the pull began. */
	void pullBy(float fingerDy) {
		int distance = Math.round(fingerDy / FRICTION);
		LoadingLayout layout = mCurrentMode == MODE_PULL_DOWN ? mHeader : mFooter;
		if (mCurrentMode == MODE_PULL_DOWN) {
			// A pull down never goes negative, so dragging back past the start stops at 0 instead
			// of revealing the footer. Scrolling to -distance shows the header from above.
			distance = Math.max(0, distance);
			scrollTo(0, -distance);
		} else {
			// For a pull up the finger travel is negative, so it is negated; a positive scroll
			// shows the footer below.
			distance = Math.max(0, -distance);
			scrollTo(0, distance);
		}
		int threshold = layout.getMeasuredHeight();
		// The state and its tip flip once each way: with a 100 px header, a 120 px pull goes to
		// release-to-refresh, and moving back to 90 px returns to pull.
		if (mState == STATE_PULL && distance >= threshold) {
			mState = STATE_RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (mState == STATE_RELEASE_TO_REFRESH && distance < threshold) {
			mState = STATE_PULL;
			layout.pullToRefresh();
		}
	}

	/** The finger left: a pull beyond the threshold refreshes, a shorter one springs back. */
	void release() {
		if (mState == STATE_RELEASE_TO_REFRESH) {
			mState = STATE_REFRESHING;
			LoadingLayout layout = mCurrentMode == MODE_PULL_DOWN ? mHeader : mFooter;
			layout.refreshing();
			// The view rests at exactly the header or footer height, so the refreshing tip stays
			// in sight until onRefreshComplete.
			int h = layout.getMeasuredHeight();
			scrollTo(0, mCurrentMode == MODE_PULL_DOWN ? -h : h);
			// The subclass is told last, after state and scroll are set, so it may call
			// onRefreshComplete at once.
			onRefresh(mCurrentMode);
		} else {
			// A pull short of the threshold is undone the same way as a finished refresh.
			onRefreshComplete();
		}
	}
}
