/*
 * A TextView that cycles through a list of entries, sliding the current text out and the next one
 * in. mRollRunnable is posted after each interval and starts the outgoing half by setting a target
 * offset. onDraw then moves the canvas by elapsed time over the duration and redraws itself every
 * frame. When that half ends, rollIn advances the index and starts the incoming half from the far
 * side, and when that ends startRoll schedules the next roll. A fling in the roll direction rolls
 * at once, and a tap passes the shown entry to the item listener.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.sfreader.data.AdvertisingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字滚动，用来实现轮播广告等效果的 一个控件
 * 
 */
public class SlideTextObject extends TextView {
	private Handler mHandler;

	/** 默认的显示时长 */
	public static final long DEFAULT_INTERVAL = 5000;
	public static final long DEFAULT_DURATION = 300;

	/** 显示间隔 */
	private long mInterval = DEFAULT_INTERVAL;

	/** 数据项列表 */
	private List<TextEntry> mEntrys = new ArrayList<TextEntry>();

	/** 当前显示的数据项 */
	private int mDisplayItemIndex = -1;

	/** 显示方向枚举 */
	public enum Direction {
		FROM_TOP_TO_BOTTOM, FROM_BOTTOM_TO_TOP, FROM_RIGHT_TO_LEFT, FROM_LEFT_TO_RIGHT
	};

	/** 默认的移动持续时长 */
	private float mDuration = DEFAULT_DURATION;

	/** 当前移动方向 */
	private Direction mDirection = Direction.FROM_RIGHT_TO_LEFT;

	/** 下个轮播的字符串 */
	private String mNextString;

	/** 显示区域左上角位置 */
	private float mFromX, mFromY, mToX, mToY;

	/** 动画开始的时间 */
	private long mAnimStartTime;

	/** 是否在执行动画 */
	private boolean mMore;

	/**
	 * False during the outgoing half, true during the incoming half; onDraw uses it to pick what
	 * follows the end of an animation.
	 */
	private boolean mRollHalf;

	private GestureDetector mGD;

	private GestureDetector.SimpleOnGestureListener mGDListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only horizontal directions react to a fling, and only when the finger moves the same
			// way the text rolls.
			if (e2.getX() - e1.getX() > 0
					&& mDirection == Direction.FROM_LEFT_TO_RIGHT
					|| e2.getX() - e1.getX() < 0
					&& mDirection == Direction.FROM_RIGHT_TO_LEFT) {
				mRollRunnable.run();
				return true;
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			performClick();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the detector, which claims every down, so clicks happen only through
		// onSingleTapUp and not through TextView's own handling.
		return mGD.onTouchEvent(event);
	}

	/** 点击事件 */
	private OnItemClick mClickListener;

	private View.OnClickListener mWrapperClickListener;

	/** 点击事件的监听器 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item listener is called only while the index points at a real entry; the
			// listener passed to setOnClickListener runs after it either way.
			TextEntry entry = getTextEntry();
			if (mClickListener != null && entry != null) {
				mClickListener.onClick(v, entry);
			}
			if (mWrapperClickListener != null) {
				mWrapperClickListener.onClick(v);
			}
		}
	};

	/**
	 * 轮播广告item的单击事件
	 * 
	 * 
	 */
	public static interface OnItemClick {
		public void onClick(View v, TextEntry entry);
	}

	public SlideTextObject(Context context) {
		super(context);
		init(context);
	}

	public SlideTextObject(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideTextObject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 滚动文字每项
	 * 
	 */
	public static class TextEntry implements Parcelable {
		String text;
		AdvertisingInfo data;

		public TextEntry(String text, AdvertisingInfo data) {
			this.text = text;
			this.data = data;
			// Tabs and line breaks are removed from the passed AdvertisingInfo itself, so the
			// caller's object is changed too, and it must not be null.
			this.data.adTitle = replaceBlank(data.adTitle);
			this.data.recContent = replaceBlank(data.recContent);
		}

		public TextEntry(Parcel source) {
			text = source.readString();
			// Read back in the order writeToParcel wrote; this path does not clean the strings
			// again.
			data = (AdvertisingInfo) source.readSerializable();
		}

		public AdvertisingInfo getData() {
			return data;
		}

		public String getText() {
			return text;
		}

		public static final Creator<TextEntry> CREATOR = new Creator<SlideTextObject.TextEntry>() {

			@Override
			public TextEntry createFromParcel(Parcel source) {
				return new TextEntry(source);
			}

			@Override
			public TextEntry[] newArray(int size) {
				return new TextEntry[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(text);
			dest.writeSerializable(data);
		}
	}

	protected void init(Context content) {
		mHandler = new Handler(content.getMainLooper());
		mGD = new GestureDetector(mGDListener);
		// The override below only stores the outer listener, so the internal dispatcher must go
		// through the base class.
		super.setOnClickListener(mOnClickListener);
	}

	/**
	 * 设置推荐列表
	 * 
	 * @param entry
	 */
	public void setTextEntry(List<TextEntry> entry) {
		if (entry == null) {
			throw new NullPointerException();
		}
		// An empty list clears the entries but keeps the old index and text.
		if (entry.size() > 0) {
			mDisplayItemIndex = 0;
			mNextString = entry.get(0).text;
		}
		mEntrys.clear();
		mEntrys.addAll(entry);
		startRoll();
	}

	/**
	 * 
	 * @return 当前显示的文字列表
	 */
	public TextEntry getTextEntry() {
		if (mDisplayItemIndex >= 0 && mDisplayItemIndex < mEntrys.size()) {
			return mEntrys.get(mDisplayItemIndex);
		} else {
			return null;
		}
	}

	/**
	 * 设置滚动方向
	 * 
	 * @param direction
	 */
	public void setDirection(Direction direction) {
		mDirection = direction;
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setOnItemClick(OnItemClick listener) {
		mClickListener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mWrapperClickListener = l;
	}

	/**
	 * 设置移动时的动画时长
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		mDuration = Math.max(0, duration);
	}

	/**
	 * 添加一个字符串到滚动列表
	 * 
	 * @param entry
	 */
	public void addTextEntry(TextEntry entry) {
		if (entry == null) {
			throw new NullPointerException();
		}
		// TextEntry keeps Object's equals, so only the same instance counts as a duplicate; adding
		// also restarts the interval timer.
		if (!mEntrys.contains(entry)) {
			mEntrys.add(entry);
		}
		startRoll();
	}

	/**
	 * 设置滚动时间间隔
	 * 
	 * @param interval
	 */
	public void setInterval(long interval) {
		mInterval = Math.max(0, interval);
	}

	/**
	 * 将某个字符串从滚动列表中移除
	 * 
	 * @param index
	 * @return 被移除的数据项
	 */
	public TextEntry removeTextEntry(int index) {
		TextEntry entry = null;
		// The shown index is not adjusted after removal; getTextEntry bounds-checks it and returns
		// null when it falls out of range.
		entry = mEntrys.remove(index);
		return entry;
	}

	public boolean removeTextEntry(TextEntry entry) {
		boolean success = true;
		success = mEntrys.remove(entry);
		return success;
	}

	private void rollIn() {
		if (mEntrys.size() < 0) {
			stopRoll();
			return;
		}

		mMore = true;
		mAnimStartTime = System.currentTimeMillis();

		switch (mDirection) {
		case FROM_TOP_TO_BOTTOM:
			mFromY = getHeight();
			mToY = mFromX = mToX = 0;
			mDisplayItemIndex--;
			break;
		case FROM_BOTTOM_TO_TOP:
			mFromY = -getHeight();
			mToY = mFromX = mToX = 0;
			mDisplayItemIndex++;
			break;
		case FROM_RIGHT_TO_LEFT:
			mToX = mFromX = mFromY = mToY = 0;
			mFromX = -getWidth();
			mDisplayItemIndex++;
			break;
		case FROM_LEFT_TO_RIGHT:
			mToX = mFromX = mFromY = mToY = 0;
			mFromX = getWidth();
			mDisplayItemIndex--;
			break;
		}

		// 循环取下标，向前滚动时从头部回到末尾
		int count = Math.max(1, mEntrys.size());
		// The index wraps both ways: with 3 entries, -1 becomes (-1 % 3 + 3) % 3 = 2 and 3 becomes
		// 0; the count of at least 1 keeps an empty list from dividing by zero.
		mDisplayItemIndex = (mDisplayItemIndex % count + count) % count;

		TextEntry entry = getTextEntry();
		if (entry != null && !TextUtils.isEmpty(entry.text)) {
			mNextString = entry.text;
		} else {
			mNextString = "null";
		}

		postInvalidate();
	}

	/**
	 * 开始轮播
	 */
	private void startRoll() {
		if (mHandler == null || mEntrys.size() < 0) {
			return;
		}

		// Cancelling first keeps only one roll queued at a time.
		stopRoll();
		// A single entry is shown without moving and nothing is scheduled.
		if (mEntrys.size() == 1) {
			// 只显示一次
			mDisplayItemIndex = 0;
			mNextString = mEntrys.get(0).text;
			return;
		}
		mHandler.postDelayed(mRollRunnable, mInterval);
	}

	private Runnable mRollRunnable = new Runnable() {

		@Override
		public void run() {
			// Fewer than two entries leaves the text still.
			if (mHandler == null || mEntrys == null || mEntrys.size() <= 1) {
				return;
			}
			stopRoll();
			mRollHalf = false;
			mAnimStartTime = System.currentTimeMillis();
			mMore = true;

			switch (mDirection) {
			case FROM_TOP_TO_BOTTOM:
				mToY = mFromX = mToX = mFromY = 0;
				mToY = -getHeight();
				break;
			case FROM_BOTTOM_TO_TOP:
				mToY = mFromX = mToX = mFromY = 0;
				mToY = getHeight();
				break;
			case FROM_RIGHT_TO_LEFT:
				mToX = mFromX = mFromY = mToY = 0;
				mToX = getWidth();
				break;
			case FROM_LEFT_TO_RIGHT:
				mToX = mFromX = mFromY = mToY = 0;
				mToX = -getWidth();
				break;
			}
			postInvalidate();
		}
	};


	@Override
	protected void onDraw(Canvas canvas) {
		if (mMore) {
			// Fraction of the half done: 150 ms of a 300 ms half gives 0.5, so moving from 0 to
			// 480 shifts the canvas by -240.
			float scale = Math.min(1.0f,
					(System.currentTimeMillis() - mAnimStartTime)
							/ mDuration);
			int currentX = (int) (mFromX + (mToX - mFromX) * scale);
			int currentY = (int) (mFromY + (mToY - mFromY) * scale);

			canvas.save();
			canvas.translate(-currentX, -currentY);
			// Asking for another frame from inside onDraw keeps the animation running until scale
			// reaches 1.
			this.invalidate();
			super.onDraw(canvas);
			drawText(canvas);
			canvas.restore();
			mMore = scale < 1.0f;
			if (!mMore) {
				// rollIn sets mMore again and the incoming offsets; mRollHalf is set after it
				// because rollIn leaves that flag alone.
				if (!mRollHalf) {
					rollIn();
					mRollHalf = true;
				} else {
					// 一次完整动画，开始下一次
					startRoll();
				}
			}
		} else {
			super.onDraw(canvas);
			drawText(canvas);
		}
	}

	private void drawText(Canvas canvas) {
		final Layout layout = getLayout();
		if (layout != null) {
			if (mNextString == null) {
				mNextString = "";
			}
			float width = layout.getPaint().measureText(mNextString);
			float height = layout.getPaint().getFontMetrics().descent
					- layout.getPaint().getFontMetrics().ascent;
			float x = getCompoundPaddingLeft();
			// Centres the ascent-to-descent box inside the padded height and turns its top into a
			// baseline: height 60, no padding, ascent -20 and descent 5 give (60 - 25) / 2 + 20 =
			// 37.5.
			float y = (getHeight() - getCompoundPaddingTop()
					- getCompoundPaddingBottom() - height) / 2
					+ getCompoundPaddingTop()
					- layout.getPaint().getFontMetrics().ascent;
			if (Layout.Alignment.ALIGN_CENTER == layout.getAlignment()) {
				x += (getWidth() - getCompoundPaddingLeft()
						- getCompoundPaddingRight() - width) / 2;
			} else if (Layout.Alignment.ALIGN_OPPOSITE == layout.getAlignment()) {
				x += getWidth() - getCompoundPaddingLeft()
						- getCompoundPaddingRight() - width;
			}
			canvas.drawText(mNextString, x, y, layout.getPaint());
		}
	}

	private void stopRoll() {
		mRollHalf = false;
		mMore = false;
		mHandler.removeCallbacks(mRollRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopRoll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mEntrys != null && mEntrys.size() > 0) {
			startRoll();
		}
	}

	public static String replaceBlank(String str) {
		Pattern p = null;
		Matcher m = null;
		String dest = "";
		if (str == null) {
			return null;
		} else {
			if (str != null) {
				// Removes tabs, carriage returns and line feeds anywhere, then trims the ends:
				// "a\tb \n" becomes "ab".
				p = Pattern.compile("\t|\r|\n");
				m = p.matcher(str);
				dest = m.replaceAll("").trim();
			}
			return dest;
		}
	}
}
