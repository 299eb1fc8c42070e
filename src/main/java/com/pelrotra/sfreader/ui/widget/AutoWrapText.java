/*
 * Draws a string itself instead of through TextView's own layout: the text is split into lines by
 * measured character widths and drawn from a chosen start line, over an optional vertically tiled
 * background bitmap and a centered foreground drawable. setText and width changes rebuild the line
 * list in mPharedText, which getLineCount, seekLine and drawText all read. onDraw paints
 * background, then foreground, then text, so the text lands on top. Highlighted rows are counted
 * from the current start line, not from the first line of the text.
 */
package com.pelrotra.sfreader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapText extends TextView
{
	public static final String Tab = "    ";
	private String mText;
	private int mStartLine;
	private List<String> mPharedText = new ArrayList<String>();
	private Drawable mForeground;
	private Bitmap mTileBackground;
	private Bitmap mTileBackgroundCache;
	/**
	 * Row offsets from mStartLine whose text is drawn in mHightTextColor; null means no row is
	 * highlighted.
	 */
	private int mHightLines[];
	private int mHightTextColor = 0xffbbddff;

	public AutoWrapText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AutoWrapText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoWrapText(Context context)
	{
		super(context);
	}

	public void setText(String text)
	{
		super.setText(text);
		// Tabs become four spaces before wrapping, so the widths measured in phareText match what
		// is later drawn.
		mText = (text==null)?null:text.replace("\t", Tab);
		
		phareText();
		
		// New text is always shown from its first line.
		mStartLine = 0;
	}

	public void setTileBackground(Bitmap tileBackground)
	{
		mTileBackground = tileBackground;
		
		// The cache was built from the previous bitmap, so it is recycled here and rebuilt lazily
		// on the next draw.
		if (mTileBackgroundCache != null)
		{
			mTileBackgroundCache.recycle();
			mTileBackgroundCache = null;
		}
	}
	
    @Override
    @SuppressLint("Override")
    public void setForeground(Drawable d) {
        mForeground = d;
        this.postInvalidate();
    }
    
    public int getLineCount()
    {
    	return mPharedText.size();
    }
    
    public void setHightLines(int scanlines[])
    {
    	mHightLines = scanlines;
    }
    
    public void seekLine(int pos)
    {
    	if (mPharedText != null)
    	{
    		int total = 0;
    		for (int i=0; i<mPharedText.size(); i++)
    		{
    			total += mPharedText.get(i).length();
    			if (total >= pos)
    			{
    				mStartLine = (i-1<0?0:i-1);
    				this.postInvalidate();
    				break;
    			}
    		}
    	}
    }
    
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		
		// 绘制背景
		drawTileBackground(canvas);
		
		// 绘制前景
		drawForeground(canvas);
		
		// 绘制文字
		drawText(canvas);
		
		canvas.restore();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Wrapping depends only on width, so height-only changes keep the current lines.
		if (w != oldw)
		{
			phareText();
		}
	}
	
	private void phareText()
	{
		mPharedText.clear();
		if (mText!=null && !mText.equals(""))
		{
			int i;
			int length = mText.length();
			float widths[] = new float[length];
			getPaint().getTextWidths(mText, widths);
			Rect vaildRect = getVaildRect();
			int width = vaildRect.width();
			float all = 0;
			int start = 0;
			for (i=0; i<length; i++)
			{
				// 遇到换行符，直接截断
				if (mText.charAt(i) == '\n')
				{
					// Consecutive newlines leave start equal to i, which adds an empty line so
					// blank lines are kept.
					if (start < i)
					{
						mPharedText.add(mText.substring(start, i));
					}
					else
					{
						mPharedText.add("");
					}
					start = i+1;
					all = 0;
					continue;
				}
				
				all += widths[i];
				// The overflowing character starts the next line: with width 100 and characters 30
				// wide, the fourth brings all to 120, so three characters are emitted and all
				// restarts at 30.
				if (all > width)
				{
					mPharedText.add(mText.substring(start, i));
					start = i;
					all = widths[i];
				}
			}
			// Text after the last break becomes the final line; text ending in a newline adds no
			// extra empty line.
			if (start < length)
			{
				mPharedText.add(mText.substring(start, length));
			}
		}
	}
	
	private void drawTileBackground(Canvas canvas)
	{
		Bitmap bitmap = getTileBackgroudCache();
		if (bitmap != null)
		{
			Rect visibleRect = new Rect();
			if (getLocalVisibleRect(visibleRect))
			{
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				// The cached bitmap is scaled into whatever part of the view is currently visible.
				canvas.drawBitmap(bitmap, src, visibleRect, null);
			}
		}
	}
	
	private void drawForeground(Canvas canvas)
	{
		if (mForeground != null)
		{
			Rect visibleRect = new Rect();
			if (getLocalVisibleRect(visibleRect))
			{
				Rect bounds = mForeground.getBounds();
				// The drawable keeps the size of its current bounds and is centered in the visible
				// area; the moved bounds are stored back on it.
				Rect dest = new Rect(visibleRect.left, visibleRect.top, visibleRect.left+bounds.width(), visibleRect.top+bounds.height());
				dest.offset(visibleRect.centerX()-dest.centerX(), visibleRect.centerY()-dest.centerY());
				mForeground.setBounds(dest);
				mForeground.draw(canvas);
			}
		}
	}
	
	private Bitmap getTileBackgroudCache()
	{
		if (mTileBackgroundCache == null )
		{
			if (mTileBackground != null)
			{
				Rect visibleRect = new Rect(0, 0, getWidth(), getHeight());
				mTileBackgroundCache = Bitmap.createBitmap(visibleRect.width(), visibleRect.height(), Bitmap.Config.ARGB_8888);
				Canvas cacheCanvas = new Canvas(mTileBackgroundCache);
				cacheCanvas.clipRect(visibleRect);
				
				int tileHeight = mTileBackground.getHeight();
				Rect src = new Rect(0, 0, mTileBackground.getWidth(), mTileBackground.getHeight());
				Rect dest = new Rect(src);
				// Tiles stack downward from the top at the bitmap's own width until the view's
				// height is covered.
				while (dest.top < visibleRect.bottom)
				{
					cacheCanvas.drawBitmap(mTileBackground, src, dest, null);
					dest.offset(0, tileHeight);
				}
			}
		}
		
		return mTileBackgroundCache;
	}

	private void drawText(Canvas canvas)
	{
		int count = mPharedText.size();
		if (count <= 0)
			return;
		
		Rect visibleRect = new Rect();
		if (getLocalVisibleRect(visibleRect))
		{
			getVaildRect(visibleRect);
			TextPaint textPaint = getPaint();
			float x = visibleRect.left;
			// getFontMetrics(null) returns the recommended line spacing, used here to place the
			// first baseline below the top padding.
			float y = getPaddingTop() + textPaint.getFontMetrics(null);
			float lineHeight = getLineHeight();
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Drawing runs one line past the bottom so a partly visible last line is still drawn.
			for (int i=mStartLine; i<count && y<(visibleRect.bottom+lineHeight); i++, y+=lineHeight)
			{
				// The highlight index is the row on screen, i.e. the line index minus mStartLine.
				int color = getTextColor(i-mStartLine);
				textPaint.setColor(color);
				canvas.drawText(mPharedText.get(i), x, y, textPaint);
			}
		}
	}
	
	public void setHightTextColor(int color)
	{
		mHightTextColor = color;
	}
	
	private int getTextColor(int line)
	{
		if (mHightLines != null)
		{
			for (int i : mHightLines)
			{
				if (line == i)
				{
					return mHightTextColor;
				}
			}
		}
		
		return getCurrentTextColor();
	}
	
	private Rect getVaildRect()
	{
		Rect visibleRect = new Rect();
		visibleRect.left = getPaddingLeft();
		visibleRect.top = getPaddingTop();
		visibleRect.right = getWidth() - getPaddingRight();
		visibleRect.bottom = getHeight() - getPaddingBottom();
		
		return visibleRect;
	}
	
	private Rect getVaildRect(Rect rect)
	{
		// Shrinks the given rect in place by the padding and returns that same object.
		rect.left += getPaddingLeft();
		rect.right -= getPaddingRight();
		rect.top += getPaddingTop();
		rect.bottom -= getPaddingBottom();
		
		return rect;
	}
}
