/*
 * Keeps the page index, the turn offset and the auto reading line as shared state that onDraw
 * reads on every frame. Touch, requestNextPage/requestPrePage and the auto line all end in
 * setCurrentIndex, which drops the snapshot and tells both listeners. A subclass supplies
 * layoutPages, which sets mPageNums, and drawPageContent; setBounds or a font change lays the
 * pages out again through reLoadData. New chapter data arrives through setPageDataGoto, which
 * bumps a data version so that a cover set for earlier data is no longer offered. Turn animations
 * move mOffset out to a full width or height and commit the page only when they finish
 * uncancelled.
 */
package com.quavivex.android.sfreader.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ReadStyleUtil;

/**
 * The page view of the readers: shows one page of the current chapter over the reading style's
 * background and turns pages by tap (left third back, right third on), by swipe with a slide
 * (vertical for anim type 0, horizontal otherwise) and, in auto reading, by a line that uncovers
 * the next page from the top. At the ends of the chapter it asks its {@link TurnChapterListener}
 * for the chapter before or after. Pages are counted from 0; index -1 is the book's cover, shown
 * when the reader opened at the first page of the data the cover was set on. Subclasses lay out
 * and draw the pages.
 */
public abstract class AbsBaseReadView extends View {

	/**
	 * onPageChanged fires after every setCurrentIndex, and gets 0 when the cover is shown.
	 */
	public interface PageChangedListener {
		/** page: the 1-based page now shown. */
		void onPageChanged(int page);
	}

	/**
	 * preChapter and nextChapter are called when a turn runs past the first or last page;
	 * onCurrentPageChange gets the 0-based index and the page count, and is skipped for the cover.
	 */
	public interface TurnChapterListener {
		void preChapter();

		void nextChapter();

		void onCurrentPageChange(int pageIndex, int pageCount);
	}

	/** Text settings a view imposes instead of the reader's own; null from getSettingParam: none. */
	public static class SettingParam {
		public int textSize;
		public int textColor;
	}

	/**
	 * Only ANIM_TYPE_VERTICAL changes behaviour in this class: with it, swipes and slides run
	 * along the height; every other value slides along the width.
	 */
	public static final int ANIM_TYPE_VERTICAL = 0;
	public static final int ANIM_TYPE_TURN = 1;
	public static final int ANIM_TYPE_RIGHT_TO_LEFT = 3;
	private static final long TURN_DURATION_MS = 250;
	/** Time the auto reading line takes over one page at speed level 1. */
	private static final long AUTO_PAGE_MS_AT_LEVEL_1 = 60000;
	/**
	 * drawPage draws the cover for COVER_PAGE and nothing for NO_PAGE, so a page sliding in beside
	 * NO_PAGE has only background next to it.
	 */
	private static final int COVER_PAGE = -1;
	private static final int NO_PAGE = -2;

	protected Context mContext;
	protected Paint textPaint = new Paint();
	protected Paint imgPaint = new Paint();
	protected int textSize;
	protected int textColor;
	protected int mTextHeight;
	protected int FONT_SIZE_FRAME;
	protected int chapterNameTextSize;
	protected int bookNameTextSize;
	protected int bookAuthorTextSize;
	protected int bookNameTextPosition;
	protected int PADDING_TOP;
	protected int PADDING_LEFT;
	protected int PADDING_RIGHT;
	protected int mWidth;
	protected int mHeight;
	protected int pageWidth;
	protected int pageHight;
	protected int pageContentHeight;
	protected int mPageNums;
	protected int mCurrentPageIndex;
	protected int mReadStyle;

	private int mAnimType = ANIM_TYPE_TURN;
	private PageChangedListener mPageChangedListener;
	private TurnChapterListener mTurnChapterListener;
	private final int mTouchSlop;

	// touch and turn state
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	/**
	 * The page drawn beside the current one while a drag or turn runs; onDraw reads it through
	 * mTargetPageOr.
	 */
	private int mTargetPage;
	/** Shift of the shown page in pixels: < 0 moves it left (up), > 0 right (down). */
	private float mOffset;
	private ValueAnimator mAnimator;

	// auto reading
	private boolean mAutoStart;
	private boolean mAutoPause;
	/** Share (0..1) of the page the auto reading line has gone down. */
	private float mAutoLine;
	private ValueAnimator mAutoAnimator;

	// cover
	private String mCoverName;
	private String mCoverAuthor;
	private Bitmap mCoverBitmap;
	/**
	 * mDataVersion grows with each setPageDataGoto, and the cover is offered only while
	 * mCoverDataVersion equals it; because they start at 0 and -1, no cover is offered before
	 * setBookCover has shown one.
	 */
	private int mDataVersion;
	private int mCoverDataVersion = -1;

	/**
	 * The snapshot made by getCurrentPageBitmap, recycled by resetCache, which every page change
	 * and relayout calls.
	 */
	private Bitmap mPageCache;

	public AbsBaseReadView(Context context) {
		this(context, null);
	}

	public AbsBaseReadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsBaseReadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both run inside this base constructor, so subclass overrides of initVar, init and
		// getSettingParam run before the subclass's own field initializers and constructor body.
		initVar();
		init();
	}

	/** Sizes, colours and paints from the reader's settings; subclasses add theirs after it. */
	protected void initVar() {
		mReadStyle = ReadStyleUtil.getStyle(mContext);
		textColor = ReadStyleUtil.getTextColor(mReadStyle);
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		textSize = (int) (18 * scaled);
		FONT_SIZE_FRAME = (int) (12 * scaled);
		// A subclass's settings replace both the 18 sp default size and the style's text colour.
		SettingParam param = getSettingParam();
		if (param != null) {
			textSize = param.textSize;
			textColor = param.textColor;
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		mTextHeight = getTextHeight(textPaint);
	}

	/** Hook run once after initVar. */
	protected abstract void init();

	protected abstract boolean checkStyleIsColor(int style);

	protected abstract int getStyleBackgroud(int style);

	protected abstract int getStyleBackgroudColor(int style);

	/** Sets the text sizes and paddings for a screen of the given size. */
	protected abstract void getResolution(int width, int height);

	protected abstract Bitmap getCoverBitmap(int resId);

	protected abstract int getCoverBitmapRes();

	protected abstract void drawPageContent(Canvas canvas, int page);

	protected abstract SettingParam getSettingParam();

	/** Frees what a subclass holds; called by releaseRes. */
	protected void release() {
	}

	/** Lays the content out in pages (sets mPageNums); called when sizes or fonts change. */
	protected void layoutPages() {
	}

	/** Whether the page snapshot of getCurrentPageBitmap is kept between calls. */
	public boolean preferPictureCache() {
		return true;
	}

	protected static int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so ascent -40.2 and descent 10.5 give 50.7, rounded up to 51.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void setPageChangedListener(PageChangedListener listener) {
		mPageChangedListener = listener;
	}

	public void setTurnChapterListener(TurnChapterListener listener) {
		mTurnChapterListener = listener;
	}

	public void setAnimType(int animType) {
		mAnimType = animType;
	}

	public int getAnimType() {
		return mAnimType;
	}

	/** The screen size the pages are laid out for. */
	public void setBounds(int width, int height) {
		// A view that is not yet measured reports 0; such sizes are ignored and the last layout
		// stays.
		if (width <= 0 || height <= 0) {
			return;
		}
		mWidth = width;
		mHeight = height;
		getResolution(width, height);
		pageWidth = Math.max(1, width - PADDING_LEFT - PADDING_RIGHT);
		pageHight = height;
		// Example: height 1920, PADDING_TOP 40, chapter name size 36 and frame size 36 give 1920 -
		// 80 - 36 - 36 = 1768 px for text.
		pageContentHeight = Math.max(mTextHeight, height - 2 * PADDING_TOP - chapterNameTextSize - FONT_SIZE_FRAME);
		reLoadData();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// When the owner has already called setBounds with the view's own size, this does nothing,
		// so the pages are not laid out twice.
		if (w != mWidth || h != mHeight) {
			setBounds(w, h);
		}
	}

	public void setFontTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		mTextHeight = getTextHeight(textPaint);
		reLoadData();
	}

	/** Lays the pages out again and redraws. */
	protected void reLoadData() {
		resetCache();
		layoutPages();
		// A shorter layout moves the reader to its last page: index 11 after a relayout to 9 pages
		// becomes 8. The cover index, -1, is never changed here.
		if (mCurrentPageIndex >= mPageNums) {
			mCurrentPageIndex = Math.max(0, mPageNums - 1);
		}
		invalidate();
	}

	protected void runInUIThread(Runnable r) {
		// Only the main thread may touch view state, so calls from other threads are posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			post(r);
		}
	}

	/** 1-based number of the page shown (0: the cover). */
	public int getCurrentPage() {
		return mCurrentPageIndex + 1;
	}

	public int getPageNums() {
		return mPageNums;
	}

	/** Shows 1-based page at once. */
	public void gotoPage(int page) {
		stopAnim();
		// Clamped into the chapter: page 0 or below shows the first page, and a page past the end
		// shows the last; with no pages the index is 0.
		setCurrentIndex(Math.max(0, Math.min(mPageNums - 1, page - 1)));
	}

	/**
	 * New chapter data is in: shows its last page (gotoEnd) or 1-based page, sliding it in when
	 * effect is set.
	 */
	protected void setPageDataGoto(boolean gotoEnd, int page, boolean effect) {
		// Bumping the version makes hasCover false, so the cover set for earlier data is no longer
		// a page to turn back to.
		mDataVersion++;
		resetCache();
		int index = gotoEnd ? mPageNums - 1 : page - 1;
		index = Math.max(0, Math.min(mPageNums - 1, index));
		setCurrentIndex(index);
		if (effect && mWidth > 0) {
			// only the new page slides in, over the background
			mTargetPage = NO_PAGE;
			// When coming back to a chapter's end, the page starts a width to the left; otherwise
			// it starts a width to the right, and in both cases slides to 0.
			animateOffset(gotoEnd ? -mWidth : mWidth, 0, null);
		}
		// The auto line starts again from where it stood, or from the top after a finished page.
		restartAutoLine();
	}

	private void setCurrentIndex(int index) {
		resetCache();
		mCurrentPageIndex = index;
		// The cover has no page index for the chapter listener, so only onPageChanged hears of it.
		if (mTurnChapterListener != null && index >= 0) {
			mTurnChapterListener.onCurrentPageChange(index, mPageNums);
		}
		if (mPageChangedListener != null) {
			mPageChangedListener.onPageChanged(index + 1);
		}
		invalidate();
	}

	/** Turns to the next page; at the chapter's end asks for the next chapter and returns null. */
	public Integer requestNextPage() {
		// From the cover, at index -1, the next page is page 0.
		if (mCurrentPageIndex < mPageNums - 1) {
			int page = mCurrentPageIndex + 1;
			turnTo(page, true);
			return page;
		}
		if (mTurnChapterListener != null) {
			mTurnChapterListener.nextChapter();
		}
		return null;
	}

	/** Turns to the page before; before the first page asks for the chapter before, returns null. */
	public Integer requestPrePage() {
		// Page 0 may still turn back when the cover belongs to the current data.
		if (mCurrentPageIndex > 0 || (mCurrentPageIndex == 0 && hasCover())) {
			int page = mCurrentPageIndex - 1;
			turnTo(page, false);
			return page;
		}
		if (mTurnChapterListener != null) {
			mTurnChapterListener.preChapter();
		}
		return null;
	}

	private void turnTo(final int page, boolean forward) {
		stopAnim();
		if (mWidth <= 0) {
			setCurrentIndex(page);
			return;
		}
		mTargetPage = page;
		int span = mAnimType == ANIM_TYPE_VERTICAL ? mHeight : mWidth;
		animateOffset(0, forward ? -span : span, new Runnable() {
			@Override
			public void run() {
				mOffset = 0;
				setCurrentIndex(page);
			}
		});
	}

	/**
	 * The end runnable commits a turn only when the animation ran to its end; a cancel still
	 * clears mOffset and mAnimator but keeps the page.
	 */
	private void animateOffset(float from, float to, final Runnable end) {
		mOffset = from;
		mAnimator = ValueAnimator.ofFloat(from, to);
		mAnimator.setDuration(TURN_DURATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				mOffset = 0;
				if (end != null && !cancelled) {
					end.run();
				}
				invalidate();
			}
		});
		mAnimator.start();
	}

	/** Ends a running page turn where it is going. */
	protected void stopAnim() {
		if (mAnimator != null) {
			ValueAnimator a = mAnimator;
			// end() jumps to the final value and calls onAnimationEnd uncancelled, so a turn in
			// flight is committed before a new one starts.
			a.end();
		}
		mDragging = false;
		mOffset = 0;
	}

	public boolean isStartAnimFinished() {
		return mAnimator == null && !mDragging;
	}

	/** Page turning by touch; false for a tap in the middle third (the reader's menu). */
	public boolean touchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean vertical = mAnimType == ANIM_TYPE_VERTICAL;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAnim();
			mDownX = x;
			mDownY = y;
			return true;
		case MotionEvent.ACTION_MOVE: {
			float d = vertical ? y - mDownY : x - mDownX;
			if (!mDragging && Math.abs(d) > mTouchSlop) {
				// A finger moving left, or up in vertical mode, asks for the next page; the target
				// is chosen once per drag.
				int target = d < 0 ? mCurrentPageIndex + 1 : mCurrentPageIndex - 1;
				// A drag starts only toward a page that exists, or toward the cover when it is
				// offered; past the chapter's ends nothing drags.
				if (target < mPageNums && (target >= 0 || (target == COVER_PAGE && hasCover()))) {
					mDragging = true;
					mTargetPage = target;
				}
			}
			if (mDragging) {
				boolean forward = mTargetPage > mCurrentPageIndex;
				// The offset is held on the target's side, so dragging back past the starting
				// point shows the current page at rest rather than sliding the other way.
				mOffset = forward ? Math.min(0, d) : Math.max(0, d);
				invalidate();
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			float d = vertical ? y - mDownY : x - mDownX;
			if (mDragging) {
				mDragging = false;
				int span = vertical ? mHeight : mWidth;
				final int target = mTargetPage;
				boolean forward = target > mCurrentPageIndex;
				// More than a quarter of the span completes the turn: on a 1080 px wide view, a
				// 271 px drag does and 270 px does not; a shorter drag springs back.
				if (Math.abs(mOffset) > span / 4f) {
					animateOffset(mOffset, forward ? -span : span, new Runnable() {
						@Override
						public void run() {
							setCurrentIndex(target);
						}
					});
				} else {
					animateOffset(mOffset, 0, null);
				}
				return true;
			}
			// Reached when a move went past the slop but no drag began, that is, a swipe off the
			// chapter's first or last page.
			if (Math.abs(d) > mTouchSlop) {
				// a swipe past the chapter's page: the chapter before or after
				if (d < 0) {
					requestNextPage();
				} else {
					requestPrePage();
				}
				return true;
			}
			// Taps: the left third goes back and the right third goes on; on a 1080 px view those
			// are x < 360 and x > 720.
			if (x < getWidthForTouch() / 3f) {
				requestPrePage();
				return true;
			}
			if (x > getWidthForTouch() * 2 / 3f) {
				requestNextPage();
				return true;
			}
			return false;
		}
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				animateOffset(mOffset, 0, null);
			}
			return true;
		default:
			return true;
		}
	}

	private int getWidthForTouch() {
		return mWidth > 0 ? mWidth : getWidth();
	}

	/** Auto reading (vertical): a line uncovers the next page from the top at the set speed. */
	public void setAutoStart(boolean isAutoStart, boolean isAutoPause) {
		mAutoStart = isAutoStart;
		mAutoPause = isAutoPause;
		if (!isAutoStart) {
			// Only stopping resets the line; pausing keeps mAutoLine, so resuming continues from
			// the same height.
			mAutoLine = 0;
		}
		restartAutoLine();
	}

	private void restartAutoLine() {
		if (mAutoAnimator != null) {
			// cancel marks the old animator as cancelled, so its end listener does not turn a
			// page.
			mAutoAnimator.cancel();
			mAutoAnimator = null;
		}
		if (!mAutoStart || mAutoPause) {
			invalidate();
			return;
		}
		// A line already at the bottom starts again from the top.
		float from = mAutoLine >= 1f ? 0 : mAutoLine;
		mAutoAnimator = ValueAnimator.ofFloat(from, 1f);
		// The duration covers only what is left: level 3 starting from 0.25 gives 60000 / 3 × 0.75
		// = 15000 ms.
		mAutoAnimator.setDuration((long) (AUTO_PAGE_MS_AT_LEVEL_1 / getAutoSpeedLevel() * (1f - from)));
		mAutoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAutoLine = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAutoAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled run was replaced or stopped by whoever cancelled it, and must not
				// turn a page.
				if (cancelled) {
					return;
				}
				mAutoAnimator = null;
				mAutoLine = 0;
				// While pages are left in the chapter, turn one and run the line again; on the
				// last page nothing turns here.
				if (mCurrentPageIndex < mPageNums - 1) {
					setCurrentIndex(mCurrentPageIndex + 1);
					restartAutoLine();
				} else if (mTurnChapterListener != null) {
					// the next chapter's data restarts the line
					mTurnChapterListener.nextChapter();
				}
			}
		});
		mAutoAnimator.start();
	}

	/** Speed level of auto reading (1 slowest): the chosen entry of R.array.auto_delayed. */
	protected int getAutoSpeedLevel() {
		String[] levels = getResources().getStringArray(R.array.auto_delayed);
		int index = PreferencesUtil.getInstance(mContext).getAutoDelayed();
		try {
			// The stored index is clamped into the array, and the level is at least 1, which keeps
			// the duration division from dividing by zero; an entry that is not a number also
			// reads as 1.
			return Math.max(1, Integer.parseInt(levels[Math.max(0, Math.min(levels.length - 1, index))].trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The book's cover page: name and author over the cover picture (the default one when null). */
	public void setBookCover(final String name, final String author, final Bitmap cover) {
		// The default picture is loaded on the calling thread; only the field updates and the page
		// change run on the UI thread.
		final Bitmap bitmap = cover != null ? cover : getCoverBitmap(getCoverBitmapRes());
		runInUIThread(new Runnable() {
			@Override
			public void run() {
				mCoverName = name;
				mCoverAuthor = author;
				mCoverBitmap = bitmap;
				// The cover is shown only when the reader is on page 0 with no drag or turn
				// running; otherwise the fields are stored but mCoverDataVersion is not, so the
				// cover is not offered for this data.
				if (mCurrentPageIndex == 0 && !mDragging && mAnimator == null) {
					mCoverDataVersion = mDataVersion;
					setCurrentIndex(COVER_PAGE);
				}
			}
		});
	}

	private boolean hasCover() {
		// A cover needs the current data version and either a picture or a name.
		return mCoverDataVersion == mDataVersion && (mCoverBitmap != null || !TextUtils.isEmpty(mCoverName));
	}

	/** Drops the page snapshot so the next one is drawn anew. */
	public void resetCache() {
		if (mPageCache != null) {
			// While caching is on, the bitmap handed out by getCurrentPageBitmap is this one and
			// is recycled here, so callers must not draw it after a page change.
			mPageCache.recycle();
			mPageCache = null;
		}
	}

	/** A picture of the page shown, as on the screen. */
	public Bitmap getCurrentPageBitmap() {
		if (mWidth <= 0 || mHeight <= 0) {
			return null;
		}
		if (mPageCache != null && preferPictureCache()) {
			return mPageCache;
		}
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawBackground(canvas);
		drawPage(canvas, mCurrentPageIndex);
		if (preferPictureCache()) {
			mPageCache = bitmap;
		}
		return bitmap;
	}

	/** Stops turning and auto reading and frees pictures; the view is not used afterwards. */
	public void releaseRes() {
		stopAnim();
		mAutoStart = false;
		if (mAutoAnimator != null) {
			mAutoAnimator.cancel();
			mAutoAnimator = null;
		}
		resetCache();
		mCoverBitmap = null;
		release();
	}

	protected void drawBackground(Canvas canvas) {
		int style = mReadStyle;
		// Colour styles fill the canvas; picture styles stretch their drawable over it, falling
		// back to the style's colour when the style has no drawable.
		if (checkStyleIsColor(style)) {
			canvas.drawColor(getStyleBackgroudColor(style));
			return;
		}
		int res = getStyleBackgroud(style);
		Drawable d = res != 0 ? getResources().getDrawable(res) : null;
		if (d == null) {
			canvas.drawColor(getStyleBackgroudColor(style));
			return;
		}
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
	}

	private void drawPage(Canvas canvas, int page) {
		if (page == COVER_PAGE) {
			drawCover(canvas);
		} else if (page >= 0 && page < mPageNums) {
			drawPageContent(canvas, page);
		}
	}

	private void drawCover(Canvas canvas) {
		int w = canvas.getWidth();
		if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
			// The picture is stretched over the whole canvas, whatever its aspect ratio.
			canvas.drawBitmap(mCoverBitmap, null, new Rect(0, 0, w, canvas.getHeight()), imgPaint);
		}
		Paint p = new Paint(textPaint);
		p.setTextAlign(Paint.Align.CENTER);
		// A text colour of 0 is fully transparent, so black is used instead.
		p.setColor(textColor == 0 ? Color.BLACK : textColor);
		if (!TextUtils.isEmpty(mCoverName)) {
			p.setTextSize(bookNameTextSize > 0 ? bookNameTextSize : textSize);
			canvas.drawText(mCoverName, w / 2f, bookNameTextPosition, p);
		}
		if (!TextUtils.isEmpty(mCoverAuthor)) {
			p.setTextSize(bookAuthorTextSize > 0 ? bookAuthorTextSize : textSize);
			// The author sits two line heights, in its own size, below the name's baseline.
			canvas.drawText(mCoverAuthor, w / 2f, bookNameTextPosition + 2 * getTextHeight(p), p);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		boolean vertical = mAnimType == ANIM_TYPE_VERTICAL;
		// Auto reading takes precedence over any slide; on the last page there is no next page, so
		// the page is drawn at rest.
		if (mAutoStart && mAutoLine > 0 && mCurrentPageIndex < mPageNums - 1) {
			// above the line the next page, below it the page being read
			int line = (int) (getHeight() * mAutoLine);
			canvas.save();
			canvas.clipRect(0, 0, getWidth(), line);
			drawPage(canvas, mCurrentPageIndex + 1);
			canvas.restore();
			canvas.save();
			canvas.clipRect(0, line, getWidth(), getHeight());
			drawPage(canvas, mCurrentPageIndex);
			canvas.restore();
			canvas.drawLine(0, line, getWidth(), line, textPaint);
			return;
		}
		if (mOffset == 0) {
			drawPage(canvas, mCurrentPageIndex);
			return;
		}
		int span = vertical ? getHeight() : getWidth();
		// A negative offset moves the current page left or up, so the page shown beside it is the
		// one after; a positive offset shows the one before.
		int other = mOffset < 0 ? mTargetPageOr(mCurrentPageIndex + 1) : mTargetPageOr(mCurrentPageIndex - 1);
		canvas.save();
		translate(canvas, vertical, mOffset);
		drawPage(canvas, mCurrentPageIndex);
		canvas.restore();
		canvas.save();
		// The other page sits one span away: an offset of -300 on a 1080 px span puts it at 780.
		translate(canvas, vertical, mOffset < 0 ? mOffset + span : mOffset - span);
		drawBackground(canvas);
		drawPage(canvas, other);
		canvas.restore();
	}

	private int mTargetPageOr(int fallback) {
		// While a drag or turn runs, mTargetPage decides, and it may be NO_PAGE during the slide
		// of new chapter data; otherwise the neighbour given is drawn.
		return mDragging || mAnimator != null ? mTargetPage : fallback;
	}

	private static void translate(Canvas canvas, boolean vertical, float by) {
		if (vertical) {
			canvas.translate(0, by);
		} else {
			canvas.translate(by, 0);
		}
	}
}
