package com.pelrotra.sfreader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.DimensionsUtil;

import java.util.ArrayList;
import java.util.List;

public class EllipsizeText extends TextView {
	private static final String ELLIPSIS = "......";

	/**
	 * A listener that will be called when the ellipsized state of the text
	 * changes.
	 */
	public interface EllipsizeListener {
		void ellipsizeStateChanged(boolean ellipsized);
	}

	/**
	 * programmaticChange is set around our own setText so onTextChanged keeps fullText
	 * untruncated.
	 */
	private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
	private boolean isStale;
	private boolean programmaticChange;
	private String fullText;
	private int maxLines;
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;
	private boolean isEllipsized;
	private boolean isNeedDrawArrow = false;
	private Bitmap bitmap;
	private Context mContext = null;

	/**
	 * Only this constructor loads the arrow bitmap; with the others drawArrow draws nothing.
	 */
	public EllipsizeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.arrow_down);
		mContext = context;
		if (maxLines == 0) maxLines = 3;
	}

	public EllipsizeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		if (maxLines == 0) maxLines = 3;
	}

	public EllipsizeText(Context context) {
		super(context);
		mContext = context;
		if (maxLines == 0) maxLines = 3;
	}

	/**
	 * Adds an {@link EllipsizeListener} to receive callbacks when the ellipsize
	 * state changes.
	 * 
	 * @param listener
	 *            The listener to add
	 */
	public void addEllipsizeListener(EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		ellipsizeListeners.add(listener);
	}

	/**
	 * Removes the given ellipsize listener.
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removeEllipsizeListener(EllipsizeListener listener) {
		ellipsizeListeners.remove(listener);
	}

	/**
	 * Returns whether or not the text is currently ellipsized.
	 * 
	 * @return true if the text is ellipsized, false otherwise.
	 */
	public boolean isEllipsized() {
		return isEllipsized;
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		isStale = true;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// Stored so the measuring StaticLayout uses the same spacing as the view.
		lineAdditionalVerticalPadding = add;
		lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	/**
	 * Checks whether the text, paint, padding and width allow building a
	 * working layout.
	 * 
	 * @return boolean indicating whether or not we're ready
	 */
	private boolean checkAll() {
		// Also requires non-zero left and right padding, not just a positive content width.
		return fullText != null && fullText.length() > 0 && getPaint() != null
				&& getPaddingLeft() > 0 && getPaddingRight() > 0
				&& getWidth() - getPaddingLeft() - getPaddingRight() > 0;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		if (!programmaticChange) {
			fullText = text.toString();
			isStale = true;
		}
	}

	private Rect mDst = new Rect();

	private void drawArrow(Canvas canvas) {
		if (bitmap != null) {
			mDst.right = getWidth();
			mDst.bottom = getHeight();
			// The arrow sits 5px from the right edge, centred in the last line; its label starts
			// 30dp to its left.
			mDst.left = mDst.right - bitmap.getWidth() - 5;
			mDst.top = mDst.bottom - getLineHeight()
					+ (getLineHeight() - bitmap.getHeight()) / 2;
			canvas.drawBitmap(bitmap, mDst.left, mDst.top, null);
			if (mContext != null) {
				TextPaint paint = getPaint();
				paint.setARGB(0xff, 0xb2, 0xb2, 0xb2);
				String text = mContext.getString(R.string.expandable_unfold);
				canvas.drawText(text, mDst.left - DimensionsUtil.DIPToPX(30.0f),
						mDst.top + DimensionsUtil.DIPToPX(5.0f), paint);
			}
		}

	}

	public void needDrawArrow(boolean isDraw) {
		isNeedDrawArrow = isDraw;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isStale) {
			if (this.checkAll()) {
				final Layout layout = createWorkingLayout(fullText);
				if (null != layout) {
					if (layout.getLineCount() > maxLines)
						isNeedDrawArrow = true;
					else
						isNeedDrawArrow = false;
				}
			}
			// Calls super directly because the override below ignores every value; this keeps
			// TextView's own ellipsizing off.
			super.setEllipsize(null);
			// resetText then sets the arrow flag to whether it truncated, replacing the value just
			// computed.
			resetText();
		}

		if (isNeedDrawArrow) {
			drawArrow(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * Does the actual work of adding ellipsis to fit the text within the
	 * boundaries of the View.
	 */
	private void resetText() {
		int maxLines = getMaxLines();
		String workingText = fullText;
		boolean ellipsized = false;
		if (maxLines != -1) {
			final Layout layout = createWorkingLayout(workingText);
			if (layout.getLineCount() > maxLines) {
				// Cuts 9 characters before the end of the last allowed line. If that line ends at
				// 120, the first 111 characters stay. Whole words are then dropped until the text
				// plus ELLIPSIS fits.
				workingText = fullText
						.substring(
								0,
								Math.max(0, layout.getLineEnd(maxLines - 1)
										- 9)).trim();
				// Repeatedly remove last word from result until there's enough
				// room for ellipsis
				while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
					int lastSpace = workingText.lastIndexOf(' ');
					// With no space left, the ellipsis is appended even if it still overflows.
					if (lastSpace == -1) {
						break;
					}
					workingText = workingText.substring(0, lastSpace);
				}
				workingText = workingText + ELLIPSIS;
				ellipsized = true;
			}
		}
		// Setting only on a real change keeps onDraw from re-setting identical text on each pass.
		if (!workingText.equals(getText())) {
			programmaticChange = true;
			try {
				setText(workingText);
			} finally {
				programmaticChange = false;
			}
		}
		isStale = false;
		// Listeners hear only transitions, not every recompute.
		if (ellipsized != isEllipsized) {
			isEllipsized = ellipsized;
			for (EllipsizeListener listener : ellipsizeListeners) {
				listener.ellipsizeStateChanged(ellipsized);
			}
		}

		needDrawArrow(ellipsized);
	}

	/**
	 * Get a {@link StaticLayout} that can be used to determine text dimensions.
	 * This function is used by {@link #resetText} to determine if additional
	 * text can fit within the view.
	 * 
	 * @param workingText
	 *            Text to use in the layout.
	 * @return StaticLayout
	 */
	private Layout createWorkingLayout(String workingText) {
		// Width is the content width, and includepad is off, so line counts match what fits
		// between the paddings.
		return new StaticLayout(workingText, getPaint(), getWidth()
				- getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineAdditionalVerticalPadding, false /* includepad */);
	}

	/**
	 * Do not use. Ellipsize is always set to null in this class. Use
	 * {@link #setMaxLines} instead.
	 */
	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}
}
